/*
 * Groups stateless Android UI helpers that act on a given view, an activity window or the
 * application context. View helpers toggle the enabled state along with alpha, dim views while
 * they are pressed, and set a ShadowDrawable background. Window helpers set edge-to-edge drawing,
 * system UI flags and window alpha, and check the screen aspect ratio. Toasts go through
 * MyApplication.context, so they need no activity.
 */
package com.eltaren.aigirl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import com.eltaren.aigirl.views.ShadowDrawable
import kotlin.jvm.JvmStatic

object WidgetUtils {

    /**
     * Half alpha gives a disabled view a greyed look, and enable restores full opacity, so the two
     * calls are meant to be used as a pair.
     */
    fun disable(view: View) {
        view.isEnabled = false
        view.alpha = 0.5f
    }

    fun enable(view: View) {
        view.isEnabled = true
        view.alpha = 1f
    }

    /**
     * When finish is true, context must be an Activity or the cast throws ClassCastException; the
     * new activity is started before the current one finishes.
     */
    fun startActivity(context: Context, activity: Class<out Activity>, finish: Boolean = true) {
        context.startActivity(Intent(context, activity))
        if (finish)
            (context as Activity).finish()
    }

    /**
     * 全屏
     */
    fun fullScreen(activity: Activity) {
        // Runs only on Lollipop and later. Clearing translucent status and adding the system bar
        // background flag lets the window paint its own status bar color, which changeStatusBar
        // then sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /**
     * 更改状态栏图标、文字颜色的方法
     */
    @Suppress("deprecation")
    fun changeStatusBar(activity: Activity, isBlack: Boolean) {
        // Each branch overwrites the whole systemUiVisibility value, dropping flags set earlier.
        // The light status bar flag gives dark icons, while the other branch lets content draw
        // under a transparent status bar.
        if (isBlack) {
            val decorView = activity.window.decorView
            val ui = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            decorView.systemUiVisibility = ui
        } else {
            val decorView = activity.window.decorView
            val option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            decorView.systemUiVisibility = option
            activity.window.statusBarColor = Color.TRANSPARENT
        }
    }


    /**
     * 设置背景透明度
     *
     * @param activity 当前活动
     * @param alpha 0.0-1之间
     */
    fun bgAlpha(activity: Activity, alpha: Float) {
        // Alpha applies to the whole window, and assigning the attributes back through the setter
        // is what makes the change take effect.
        val lp = activity.window.attributes
        lp.alpha = alpha
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = lp
    }


    /**
     * 获取是否是长屏，高度大于宽度的2倍就算是长屏
     */
    fun isLongScreen(activity: Activity):Boolean {
        val wm = activity.windowManager
        val display = wm.defaultDisplay
        val outPoint = Point()
        display.getSize(outPoint)
        // For example, 1080x2340 counts as a long screen because 2340 > 2160, while 1080x1920 does
        // not.
        return outPoint.y > outPoint.x * 2
    }


    /*
     *按钮的升降效果
     */
    fun button(view: View) {
        view.setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN ->{
                    v.alpha = 0.5F
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->{
                    v.alpha = 1f
                }
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs after the alpha change.
            false
        }
    }


    @JvmStatic
    fun showToast(message:String){
        Toast.makeText(MyApplication.context,message, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun showToast(@StringRes stringId:Int){
        Toast.makeText(MyApplication.context,MyApplication.context.getResources().getText(stringId), Toast.LENGTH_LONG).show()
    }



    /**
     * @param shapeRadius   形状的圆角
     * @param shadowColor   阴影的颜色
     * @param shadowRadius  阴影的圆角
     * @param offsetX       x轴的偏移
     * @param offsetY       y轴的偏移
     */
    fun setShadowDrawable(
        view: View,
        shapeRadius: Int,
        shadowColor: Int,
        shadowRadius: Int,
        offsetX: Int,
        offsetY: Int
    ) {
        val drawable = ShadowDrawable.Builder()
            .setShapeRadius(shapeRadius)
            .setShadowColor(shadowColor)
            .setShadowRadius(shadowRadius)
            .setOffsetX(offsetX)
            .setOffsetY(offsetY)
            .builder()
        // A software layer draws the view, including this background, without hardware
        // acceleration; setBackground then replaces any existing background.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        ViewCompat.setBackground(view, drawable)
    }
}
