package com.eltaren.aigirl.views.host

import android.app.Dialog
import android.view.View

internal class HostViewInitTextButtonClosure1x2(
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.hide()
    }
}
