/*
 * Callbacks a screen part implements to follow visibility, with separate hooks for first and later
 * showings.
 */
package component

/**
 * A screen part that is told when it becomes visible to the user and when it stops being visible.
 */
interface VisibleComponent {

    fun isComponentVisible(): Boolean

    fun onVisible()

    fun onFirstVisible()

    fun onVisibleAgain()

    fun onInvisible()
}
