/*
 * Handles the confirm tap of a nickname dialog by reading the typed text, showing a toast for an
 * empty value, and otherwise sending the nickname to the repository for the current uid and nymph.
 * The view and GlobalData change only inside the success callback, while the dialog is dismissed
 * in any case.
 */
package com.eltaren.aigirl.views

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.cangjie.basetool.utils.ToastHelper
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean

class NickNameConfirmClickListener(private val girlView: GirlView, private val etNickname: EditText) : View.OnClickListener {
    override fun onClick(view: View?) {
        val nickName: String = etNickname.text.toString()
        if (TextUtils.isEmpty(nickName)) {
            ToastHelper.showToast("昵称不可为空", girlView.context)
        } else {
            RestRepository.getInstance().setGirlNickName(
                GlobalData.uid,
                GlobalData.currentNymph.id,
                nickName,
                object : BaseCallBack<BaseBean<Any?>> {
                    override fun onSuccess(bean: BaseBean<Any?>) {
                        // When res is false, the shown nickname and GlobalData stay as they were.
                        if (bean.res) {
                            girlView.showNickName(nickName)
                            GlobalData.currentNymph.nickname = nickName
                        }
                    }
                }
            )
            // Not tied to the callback, so the dialog closes whether or not the save succeeds.
            if (girlView.nicknameDialog.isShowing) {
                girlView.nicknameDialog.dismiss()
            }
        }

    }
}
