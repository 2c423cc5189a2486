/*
 * Run to show the NewUserTaskDialog under the tag "userTaskDialog"; commitAllowingStateLoss lets
 * this happen after the activity saved its state, but the dialog may then be missing after a
 * restore.
 */
package com.gardarel.llkx.activity.main

import com.gardarel.llkx.widget.NewUserTaskDialog

class ShowNewUserTaskDialogTask internal constructor(
        private val dialog: NewUserTaskDialog,
        private val activity: MainActivity,
        private val list: List<*>
) : Runnable {

    override fun run() {
        val ft = activity.supportFragmentManager.beginTransaction()
        ft.add(dialog, "userTaskDialog")
        ft.commitAllowingStateLoss()
    }

}
