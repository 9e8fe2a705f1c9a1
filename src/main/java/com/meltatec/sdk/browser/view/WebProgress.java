package com.meltatec.sdk.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.meltatec.omgbase.utils.ConvertUtils;

/**
 * Thin bar over the top of the page showing the load progress (0 to 100). It hides itself when
 * the page has loaded.
 */
public class WebProgress extends View {

    private final Paint paint = new Paint();
    private int progress;
    private int heightPx;

    public WebProgress(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#FF1E6FD9"));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Sets the bar height in dp.
     */
    public void setHeight(int heightDp) {
        heightPx = ConvertUtils.dp2px(heightDp);
        requestLayout();
    }

    public void setWebProgress(int newProgress) {
        progress = newProgress;
        setVisibility(newProgress >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (heightPx > 0) {
            setMeasuredDimension(getMeasuredWidth(), heightPx);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
