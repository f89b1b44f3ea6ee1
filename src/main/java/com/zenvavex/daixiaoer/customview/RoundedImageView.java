/*
 * ImageView that clips its drawing to a rounded rectangle the size of the view, with 8dp corners,
 * once setShouldRoun(true) is called; otherwise it draws as a plain ImageView.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    private boolean shouldRound = false;
    private float radius;
    private Path path = new Path();
    private RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp is converted to pixels with the screen density, e.g. 8 × 2.0 = 16px on a density-2
        // screen.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setShouldRoun(boolean shouldRound) {
        this.shouldRound = shouldRound;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shouldRound) {
            // The path is rebuilt on every draw so it follows the current size, and clipping
            // before super.onDraw rounds the image contents.
            rect.set(0, 0, getWidth(), getHeight());
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
