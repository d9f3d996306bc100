/*
 * An ImageView drawn with rounded corners: onDraw clips to a rounded rectangle.
 */
package com.eltaren.aigirl.views.market

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

class RoundImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private val path = Path()
    private val rect = RectF()
    /**
     * Corner radius of 10 dp in pixels: 30 px at a density of 3.
     */
    private val radius = 10 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        // The path is rebuilt from the current size on each draw, so the clip follows any resize.
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // save and restore keep the clip to this view's own drawing, so later drawing on the
        // canvas is not clipped.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
