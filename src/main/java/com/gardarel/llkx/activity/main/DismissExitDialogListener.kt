/*
 * Closes the given ExitDialog when the view it is attached to is clicked; the clicked view itself
 * is not used.
 */
package com.gardarel.llkx.activity.main

import android.view.View
import com.gardarel.llkx.widget.ExitDialog

class DismissExitDialogListener internal constructor(private val dialog: ExitDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }

    }
