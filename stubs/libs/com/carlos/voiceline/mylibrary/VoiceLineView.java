// Stand-in for the voice level view com.carlos.voiceline (not served by any registry): shows the current recording
// volume as a bar across the view whose height follows the level.
package com.carlos.voiceline.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoiceLineView extends View {

    /** Loudest level; the app's recorder reports levels 0..13. */
    private static final int MAX_VOLUME = 13;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mVolume;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(volume, MAX_VOLUME));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float halfHeight = Math.max(1f, middle * mVolume / MAX_VOLUME);
        canvas.drawRect(getPaddingLeft(), middle - halfHeight, getWidth() - getPaddingRight(),
                middle + halfHeight, mPaint);
    }
}
