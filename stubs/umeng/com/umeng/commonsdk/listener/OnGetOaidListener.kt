// Stand-in for Umeng's OnGetOaidListener (com.umeng.commonsdk.listener): the answer of
// UMConfigure.getOaid (stand-in).
package com.umeng.commonsdk.listener

fun interface OnGetOaidListener {
    fun onGetOaid(oaid: String?)
}
