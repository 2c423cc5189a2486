/*
 * Run to show the UserSignDialog under the tag "userSignDialog"; committing with state loss
 * allowed means it still works after the activity has saved its state.
 */
package com.gardarel.llkx.activity.main

import com.gardarel.llkx.widget.UserSignDialog

class ShowSignDialogTask internal constructor(
        private val dialog: UserSignDialog,
        private val activity: MainActivity
) : Runnable {

    override fun run() {
        val ft = activity.supportFragmentManager.beginTransaction()
        ft.add(dialog, "userSignDialog")
        ft.commitAllowingStateLoss()
    }

}
