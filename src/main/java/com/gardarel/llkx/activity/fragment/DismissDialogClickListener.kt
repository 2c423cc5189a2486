package com.gardarel.llkx.activity.fragment

import android.content.DialogInterface

internal object DismissDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }

}
