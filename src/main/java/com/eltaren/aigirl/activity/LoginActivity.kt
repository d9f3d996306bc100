/*
 * Runs the phone login screen. A tap on the send button first checks storage permissions, then
 * requests a verification code through RestRepository and starts a 60-second countdown that keeps
 * the button disabled. The code is typed into forkInput, whose text setCheckCode mirrors one
 * character per box into t1 to t4, and the login button is enabled only at four characters. On a
 * successful login the token and phone are stored, GlobalData is synced, and the register flag
 * picks InviteCodeActivity or MainActivity. onCreate builds the views and the timer before any
 * click can reach sendCheckCode, which needs both.
 */
package com.eltaren.aigirl.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.PermissionManager
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.data.entity.LoginResponse
import com.eltaren.aigirl.service.data.entity.UserBean
import com.eltaren.aigirl.service.event.Events
import com.eltaren.aigirl.util.KeybordUtils

import pub.devrel.easypermissions.AppSettingsDialog

class LoginActivity : AppCompatActivity() {

    /**
     * Doubles as the countdown label: onTick rewrites its text every second and onFinish resets
     * it.
     */
    private lateinit var sendCheckCodeButton: TextView

    /**
     * Assigned once in initTimer and started on every successful send, so it must exist before the
     * first click, which onCreate ensures.
     */
    private lateinit var sendCheckCodeTimer: CountDownTimer

    /**
     * True from a send until the timer finishes; updateSendButtonStatus turns it into the button's
     * enabled state.
     */
    private var waitingResend = false

    lateinit var phoneInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Events.sendEvent(this,"page_login")
        setContentView(R.layout.activity_login)
        // Views come first so the timer callbacks and click handlers find their fields already
        // set.
        initContentView()
        initTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        sendCheckCodeTimer.cancel()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the raw result to PermissionManager, the same object the send button's handler
        // uses to request permissions.
        PermissionManager.INSTANCE.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }

    private fun initTimer() {
        // Counts 60000 ms in 1000 ms ticks. The label uses integer division, so 59400 ms left
        // shows 59.
        sendCheckCodeTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                sendCheckCodeButton.text = (millisUntilFinished / (1000)).toString() + "秒后重发"
            }

            override fun onFinish() {
                // The flag is cleared before updateSendButtonStatus runs, so the button is enabled
                // again.
                waitingResend = false
                updateSendButtonStatus()
                sendCheckCodeButton.text = "重新获取"
            }
        }
    }

    fun sendCheckCode() {

        // Only the length is checked, so any 11 characters pass. A 10-character input only shows a
        // toast.
        if (phoneInput.text.toString().length != 11) {
            WidgetUtils.showToast("手机号码格式错误")
        } else {
            // The button is disabled and the countdown started before the request, so the
            // 60-second wait applies whatever the server answers.
            waitingResend = true
            updateSendButtonStatus()
            sendCheckCodeTimer.start()

            // Reveals the code area and login button. The login button stays disabled until four
            // characters are typed.
            val checkCodeDomain =  findViewById<LinearLayout>(R.id.checkCodeDomain)
            checkCodeDomain.visibility = View.VISIBLE

            findViewById<TextView>(R.id.loginButton).visibility = View.VISIBLE


            // Only onSuccess is overridden. data.res picks which toast appears, and the timer
            // keeps running either way.
            RestRepository.getInstance().sendCheckCode(phoneInput.text.toString(),object :BaseCallBack<BaseBean<Any>>{
                override fun onSuccess(data: BaseBean<Any>) {
                    if(data.res){
                        WidgetUtils.showToast("验证码发送成功")
                    }else{
                        WidgetUtils.showToast("验证码发送失败，请稍后重试")
                    }
                }
            })

        }

    }

    /**
     * Shared by the four display boxes: tapping any of them hides the keyboard, then shows soft
     * input for forkInput, which holds the real text.
     */
    private val checkCodeTextOnClickListener: View.OnClickListener = object : View.OnClickListener{
        override fun onClick(v: View?) {
            KeybordUtils.hideKeyboard(this@LoginActivity)
            KeybordUtils.showSoftInput(findViewById<EditText>(R.id.forkInput))
        }
    }

    private fun initContentView() {
        sendCheckCodeButton = findViewById(R.id.sendCheckCodeButton)
        WidgetUtils.button(sendCheckCodeButton)
        phoneInput = findViewById<EditText>(R.id.phoneInput)
        findViewById<View>(com.eltaren.aigirl1.R.id.checkCodeDomain)

        sendCheckCodeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // If both permissions are already held the code is sent at once; otherwise
                // sendCheckCode runs only from permissionGranted.
                val permissions = listOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (PermissionManager.INSTANCE.hasPermissions(this@LoginActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    sendCheckCode()
                } else {
                    PermissionManager.INSTANCE.requestPermissions(this@LoginActivity,permissions,"此应用需要您的存储读取权限,您是否同意授权？",object :PermissionManager.PermissionListener{
                        @SuppressLint("NewApi")
                        override fun permissionDenied(permission: List<String>) {
                            super.permissionDenied(permission)
                            AppSettingsDialog.Builder(this@LoginActivity)
                                .setTitle("权限设置")
                                .setRationale("需要存储读取权限，否则无法正常使用，是否打开设置")
                                .setPositiveButton("好")
                                .setNegativeButton("拒绝")
                                .build().show()
                        }

                        override fun permissionGranted(permission: List<String>) {
                          super.permissionGranted(permission)
                          sendCheckCode()
                        }

                    })
                }

            }
        })

        // These boxes only display characters and route taps to forkInput.
        findViewById<TextView>(R.id.t1).setOnClickListener(checkCodeTextOnClickListener)
        findViewById<TextView>(R.id.t2).setOnClickListener(checkCodeTextOnClickListener)
        findViewById<TextView>(R.id.t3).setOnClickListener(checkCodeTextOnClickListener)
        findViewById<TextView>(R.id.t4).setOnClickListener(checkCodeTextOnClickListener)

        val loginButton = findViewById<TextView>(R.id.loginButton)
        // Starts disabled; only the forkInput watcher enables it.
        WidgetUtils.disable(loginButton)

        val forkInput = findViewById<EditText>(R.id.forkInput)
        // LengthFilter(4) caps the input, so setCheckCode never gets more than four characters and
        // s.length >= 4 means exactly four.
        forkInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
        findViewById<EditText>(R.id.forkInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change redraws all four boxes and toggles the login button. For example,
                // deleting "1234" down to "123" disables it again.
                if(null != s){
                    setCheckCode(s.toString())

                    if(s.length >= 4){
                       val loginButton = findViewById<TextView>(R.id.loginButton)
                        WidgetUtils.enable(loginButton)
                    }else{
                        val loginButton = findViewById<TextView>(R.id.loginButton)
                        WidgetUtils.disable(loginButton)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        val loginButton1 = findViewById<TextView>(com.eltaren.aigirl1.R.id.loginButton)
        WidgetUtils.button(loginButton1)
        loginButton1.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {

                // Both values are read at click time, so edits made after the code was sent are
                // used.
                val phone = phoneInput.text.toString()
                val code = findViewById<EditText>(R.id.forkInput).text.toString()

                RestRepository.getInstance().login(phone,code,object : BaseCallBack<BaseBean<LoginResponse>>{
                    override fun onSuccess(data: BaseBean<LoginResponse>) {
                        if(data.res){
                            // The response payload is read only when res is true.
                            val token = data.data.token
                            val register = data.data.register
                            // The token and the phone (under "uid") go into the private "login"
                            // preferences. apply() writes them in the background.
                            this@LoginActivity.getSharedPreferences("login",Context.MODE_PRIVATE)
                                .edit().putString("token",token)
                                .putString("uid",phone).apply()
                            // Navigation waits for the GlobalData sync. The register value
                            // captured from the login response chooses the next screen.
                            GlobalData.syncGlobalData(this@LoginActivity,object : BaseCallBack<UserBean>{
                                override fun onSuccess(data: UserBean) {
                                        if(register){
                                            startInviteCodeActivity()
                                        }else{
                                            startMainActivity()
                                        }
                                }
                            })
                        }else{
                            // Only errCode 302 shows a message when res is false.
                            if(data.errCode == 302){
                                WidgetUtils.showToast("登录失败：验证码不正确")
                            }
                        }
                    }
                })
            }

        })
    }

    /**
     * The only place that maps waitingResend to the button's enabled state.
     */
    private fun updateSendButtonStatus() {
        if (waitingResend) {
            WidgetUtils.disable(sendCheckCodeButton)
        } else {
            WidgetUtils.enable(sendCheckCodeButton)
        }
    }

    /**
     * Wrapped in runOnUiThread so callers on any thread start the activity from the main thread.
     */
    fun startMainActivity() {
        runOnUiThread {
            WidgetUtils.startActivity(this@LoginActivity, MainActivity::class.java)
        }
    }

    fun startInviteCodeActivity() {
        runOnUiThread {
            WidgetUtils.startActivity(this@LoginActivity, InviteCodeActivity::class.java)
        }
    }

    /**
     * All four boxes are cleared first so deleted characters disappear, then one is filled per
     * character. For example, "72" gives t1 "7", t2 "2", and t3 and t4 empty.
     */
    private fun setCheckCode(checkCode: String){
        val chars = checkCode.toCharArray()
        val t1 = findViewById<TextView>(com.eltaren.aigirl1.R.id.t1)
        val t2 = findViewById<TextView>(com.eltaren.aigirl1.R.id.t2)
        val t3 = findViewById<TextView>(com.eltaren.aigirl1.R.id.t3)
        val t4 = findViewById<TextView>(com.eltaren.aigirl1.R.id.t4)
        t1.text = ""
        t2.text = ""
        t3.text = ""
        t4.text = ""
        if(chars.size > 0){
            t1.text = chars[0].toString()
        }
        if(chars.size > 1){
            t2.text = chars[1].toString()
        }
        if(chars.size > 2){
            t3.text = chars[2].toString()
        }
        if(chars.size > 3){
            t4.text = chars[3].toString()
        }
    }
}
