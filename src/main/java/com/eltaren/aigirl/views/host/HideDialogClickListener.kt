/*
 * Hides the given dialog on click; hide, unlike dismiss, keeps the dialog so it can be shown
 * again.
 */
package com.eltaren.aigirl.views.host

import android.app.Dialog
import android.view.View

internal class HideDialogClickListener(
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.hide()
    }
}
