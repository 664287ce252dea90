/*
 * Tracks whether a fragment is really visible to the user by combining resume/pause, hide/show and
 * the user-visible hint, and turns changes into onVisible and onInvisible callbacks. makeVisible
 * activates the fragment only when it is resumed, not hidden and has the hint set, and only when
 * any VisibleComponent parent is itself visible. Activating it and deactivating it both cascade
 * into the child ComponentFragments.
 */
package com.altavio.android.tudodo.common.app

import component.VisibleComponent

abstract class ComponentFragment : BaseUmengStatFragment(), VisibleComponent {

    private var isActive = false
    private var hasLoaded = false

    override fun isComponentVisible() = isActive

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            makeInvisible()
        } else {
            makeVisible()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            makeVisible()
        } else {
            makeInvisible()
        }
    }

    override fun onResume() {
        super.onResume()
        makeVisible()
    }

    override fun onPause() {
        super.onPause()
        makeInvisible()
    }

    fun dispatchVisible() {
        this.childFragmentManager.fragments.forEach {
            if (it is ComponentFragment) {
                it.makeVisible()
            }
        }
    }

    fun dispatchInvisible() {
        this.childFragmentManager.fragments.forEach {
            if (it is ComponentFragment) {
                it.makeInvisible()
            }
        }
    }

    fun makeVisible() {
        // parent is the object which implemented VisibleComponent interface.
        if (parentFragment != null) {
            val parent = parentFragment
            if (parent is VisibleComponent) {
                if (!parent.isComponentVisible()) {
                    return
                }
            }
        }
        // isActive stops repeats: if the hint is set and the fragment then resumes, this line is
        // reached twice, but only the first call fires callbacks.
        if (isResumed && !isHidden && userVisibleHint && !isActive) {
            isActive = true
            onVisible()
            // hasLoaded is never reset, so onFirstVisible runs once per instance and every later
            // activation goes to onVisibleAgain.
            if (!hasLoaded) {
                hasLoaded = true
                onFirstVisible()
            } else {
                onVisibleAgain()
            }
            // Children are dispatched only after isActive is set, because each child's makeVisible
            // returns early while this parent reports itself invisible.
            dispatchVisible()
        }
    }

    fun makeInvisible() {
        // Only an active fragment notifies and cascades, so repeated pause or hide calls fire
        // onInvisible once.
        if (isActive) {
            isActive = false
            onInvisible()
            dispatchInvisible()
        }
    }

    /**
     * when invisible, trigger this method.
     */
    override fun onInvisible() {

    }

    /**
     * when visible again after the first time, trigger this method.
     */
    override fun onVisibleAgain() {

    }

    /**
     * when visible, trigger this method.
     */
    override fun onVisible() {

    }

    /**
     * when visible for the first time, trigger this method.
     */
    override fun onFirstVisible() {

    }

}
