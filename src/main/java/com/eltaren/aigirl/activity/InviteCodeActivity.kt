/*
 * Lets a user enter a six-character invite code and submit it, or skip this step; both paths can
 * lead to MainActivity. The confirm button starts disabled, and the text watcher enables it only
 * while the field holds exactly six characters. As a result, sendInviteCode only ever receives
 * codes of that length, sent together with the current user's id.
 */
package com.eltaren.aigirl.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean

class InviteCodeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitecode)
        initContentView()

    }

    private fun initContentView() {
        WidgetUtils.button(findViewById<TextView>(R.id.confirmButton))
        WidgetUtils.button(findViewById<TextView>(R.id.cancelButton))
        // 禁用确定按钮
        WidgetUtils.disable(findViewById<TextView>(R.id.confirmButton))

        // 邀请码样式
        findViewById<EditText>(R.id.inviteCodeText).setLetterSpacing(0.5f)

        findViewById<EditText>(R.id.inviteCodeText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any other length disables confirm again, for example 5 after a deletion or 7
                // after a paste.
                if (s!!.length > 0 && s!!.length == 6) {
                    // 启用按钮
                    WidgetUtils.enable(findViewById<TextView>(R.id.confirmButton))
                } else {
                    // 禁用按钮
                    WidgetUtils.disable(findViewById<TextView>(R.id.confirmButton))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            // 邀请码提交
            RestRepository.getInstance().sendInviteCode(
                GlobalData.user.id,
                findViewById<EditText>(R.id.inviteCodeText).text.toString(),
                object : BaseCallBack<BaseBean<Any>> {
                    override fun onSuccess(bean: BaseBean<Any>?) {
                        if (bean == null) {
                            throw NullPointerException()
                        }

                        // A rejected code keeps the user on this screen with a toast, free to edit
                        // the code and resubmit.
                        if (bean.res) {
                            // 邀请码提交成功
                            startMainActivity()
                        } else {
                            WidgetUtils.showToast("邀请码无效")
                        }
                    }
                })
        }

        // Skipping sends no request and goes straight on.
        findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            // 跳过，直接进入首页
            startMainActivity()
        }
    }

    /**
     * Posts the start to the UI thread, so it works both from the click listeners and from the
     * request callback.
     */
    fun startMainActivity() {
        runOnUiThread { WidgetUtils.startActivity(this, MainActivity::class.java) }
    }
}
