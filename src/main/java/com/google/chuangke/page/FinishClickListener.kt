/*
 * Finishes the SplashActivity when any button of the dialog it is set on is pressed.
 */
package com.google.chuangke.page

import android.content.DialogInterface

class FinishClickListener(
    private val activity: SplashActivity
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        val fragment = activity
        fragment.finish()
    }

}
