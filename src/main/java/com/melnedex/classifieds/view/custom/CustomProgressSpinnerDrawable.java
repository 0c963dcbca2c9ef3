/*
 * Draws a circular progress ring: a background circle plus an arc whose sweep follows the drawable
 * level. onLevelChange turns the level into degrees and asks for a redraw, and draw paints both
 * shapes centred in the width and height given to the constructor.
 */
package com.melnedex.classifieds.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.melnedex.classifieds.R;

public class CustomProgressSpinnerDrawable extends Drawable {

    Paint mPaint;
    int mWidth;
    int mHeight;
    Context mContext;
    private int mProgress;  // at looplevel 1 progress = 0.036 degrees
	int mLoadingColor;
	int mGrayColor;
	int circleRadius;
	int circleBorderSize;
	private int mAlpha = 255;

    public CustomProgressSpinnerDrawable(int width, int height,Context mContext)
    {
        this.mContext = mContext;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        
		mLoadingColor = mContext.getResources().getColor(R.color.our_mark_color);
		mGrayColor = mContext.getResources().getColor(R.color.white);
		// Radius 15dp and stroke 2dp are converted to pixels for the screen density and truncated
		// to whole pixels.
		circleRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
		circleBorderSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics());
		mWidth = width;
		mHeight = height;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Level 0 to 10000 maps to 0 to 360 degrees; level 5000 gives 180, drawn as half the ring.
        // The sweep is rounded to whole degrees.
        double percentage = level*0.036;
        mProgress = (int) Math.round(percentage);
        invalidateSelf();
        return super.onLevelChange(level);
    }

    @Override
    public void draw(Canvas canvas) {

		final int backCircleRadius = circleRadius;  // radius in px
		final int circleBorderWidth = circleBorderSize; // px
        int x = mWidth/2;
        int y = mHeight/2;

		mPaint.setStrokeWidth(circleBorderWidth);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mGrayColor);
		// The color's own alpha is scaled by the drawable alpha: an opaque color with alpha 128
		// set gives 255 * 128 / 255 = 128.
		mPaint.setAlpha(Color.alpha(mGrayColor) * mAlpha / 255);
		canvas.drawCircle(x, y, backCircleRadius, mPaint);
		
		RectF oval=new RectF(x-backCircleRadius, y-backCircleRadius, x+backCircleRadius, y+backCircleRadius);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mLoadingColor);
		mPaint.setAlpha(Color.alpha(mLoadingColor) * mAlpha / 255);
		// The arc starts at -90 degrees, the top of the circle, and sweeps clockwise.
		canvas.drawArc (oval, -90, mProgress, false, mPaint);

    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    	mPaint.setColorFilter(cf);
    }

    /**
     * Bounds are ignored; the centre comes from the constructor's size.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
