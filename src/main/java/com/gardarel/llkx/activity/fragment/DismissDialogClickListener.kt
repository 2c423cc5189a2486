/*
 * One shared dialog button listener that only dismisses its dialog, whichever button was pressed.
 */
package com.gardarel.llkx.activity.fragment

import android.content.DialogInterface

internal object DismissDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

}
