/*
 * Draws a rounded rectangle that fills the view, with a soft, offset drop shadow, for use as a
 * card background.
 */
package com.eltaren.aigirl.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ShadowView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val mPaint: Paint

    init {
        mPaint = Paint()
        mPaint.setColor(Color.BLACK)
        // The software layer is needed because Paint shadow layers on shapes are not rendered
        // under hardware acceleration on older Android versions.
        setLayerType(
            LAYER_TYPE_SOFTWARE,
            null
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaint.setShadowLayer(14f, 15f, 15f, 0x19000000)
        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            14f,
            14f, mPaint
        )
    }
}
