/*
 * Custom view that paints one solid green rectangle over the bottom progress percent of its
 * height. setProgress clamps the value and asks for a redraw, which reaches onDraw.
 */
package com.android.vp.four.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The splash's progress bar: the given share of its height is filled, bottom up.
 */
public class VerticalProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public VerticalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3DDC84"));
    }

    public void setProgress(int progress) {
        // Keeps the value in 0..100, so 150 draws as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // The float division keeps fractions. At height 200 and progress 30 the top edge is 200 -
        // 60 = 140, so rows 140 to 200 are filled.
        canvas.drawRect(0, height - height * progress / 100f, getWidth(), height, paint);
    }
}
