/*
 * Screen for changing the user's nickname. Each edit is checked against a character pattern, which
 * switches the save button and the hint text between an enabled and a warning state. Saving sends
 * the current text to RestRepository.resetName. On success it records the task event, refreshes
 * the user info and returns 200 with taskId 1. The return bar leaves with 400.
 */
package com.eltaren.aigirl.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.eltaren.aigirl.Constants
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.event.Events
import com.eltaren.aigirl.util.KeybordUtils

import java.util.regex.Pattern

class SetNameActivity : LightFullScreenActivity() {
    /**
     * Matches one or more ASCII letters, digits, underscores or characters in U+4E00 to U+9FA5.
     * For example "ab_1" matches and "a b" does not, and an empty string fails because of the
     * plus.
     */
    var pattern = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+\$")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_name)
        findViewById<Button>(R.id.save_btn).setOnClickListener (object :View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends whatever text the field holds when the click happens.
                RestRepository.getInstance().resetName(GlobalData.uid, findViewById<EditText>(R.id.nickName).text.toString(), object :
                    BaseCallBack<BaseBean<Any>> {
                    override fun onSuccess(res: BaseBean<Any>) {
                        if (res.res) {
                            Events.sendEventWithType(this@SetNameActivity, "task", "set_name")
                            // The 200 result and finish happen only once refreshUserInfo calls
                            // this lambda, so the caller gets control back after that refresh
                            // step.
                            GlobalData.refreshUserInfo({
                                WidgetUtils.showToast("昵称修改成功，获取20恋爱币奖励")
                                var intent = Intent()
                                // taskId 1 tells the caller which task the nickname change
                                // fulfilled.
                                intent.putExtra("taskId", 1)
                                setResult(Constants.RESULT_CODE_OK, intent)
                                finish()
                            })
                        } else {
                            // On a rejected name the server's errMsg is shown and the screen stays
                            // open for another try.
                            WidgetUtils.showToast(res.errMsg)
                        }
                    }
                })
            }
        })

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        // Cancelling returns result 400 with an empty intent, which the caller can tell apart from
        // the 200 success case.
        findViewById<TextView>(R.id.snReturnBar).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent()
                setResult(Constants.RESULT_CODE_FAIL, intent)
                finish()
            }
        })

        // Opens the soft keyboard on the nickname field right away, so the user can type without
        // tapping it first.
        KeybordUtils.showSoftInput(findViewById(R.id.nickName))
        findViewById<EditText>(R.id.nickName).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every change, so each keystroke re-enables or disables saving. A valid
                // name restores full opacity and the gray hint; an invalid one dims the button to
                // 0.5 and shows the red rule text.
                if (pattern.matcher(s).matches()) {
                    findViewById<Button>(R.id.save_btn).alpha = 1f
                    findViewById<Button>(R.id.save_btn).isClickable = true
                    findViewById<TextView>(R.id.name_tip).text = "个性的名字更容易让人记住"
                    findViewById<TextView>(R.id.name_tip).setTextColor(resources.getColor(R.color.text_lightGray))
                } else {
                    findViewById<Button>(R.id.save_btn).alpha = 0.5f
                    findViewById<Button>(R.id.save_btn).isClickable = false
                    findViewById<TextView>(R.id.name_tip).text = "名字只能由字母、数字、汉字和下划线组成"
                    findViewById<TextView>(R.id.name_tip).setTextColor(resources.getColor(R.color.text_red))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Full-screen mode and the status bar style are applied after the layout and listeners are
        // set up.
        WidgetUtils.fullScreen(this)
        WidgetUtils.changeStatusBar(this, false)

    }
}
