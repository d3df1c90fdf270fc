/*
 * Lets the finger draw in a view. The stroke in progress is kept in mPath and drawn live; when the
 * finger lifts, the stroke is burned into an offscreen bitmap of the size given to the
 * constructor, which onDraw paints first. Strokes therefore pile up in the bitmap until clear
 * erases it. changColor builds a new paint from CurColor, so CurColor must be set before it is
 * called.
 */
package com.velnenix.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawing overlay of the given size: the finger's strokes are drawn in CurColor. Finished strokes
 * stay in the bitmap, so changColor() only changes the strokes that follow.
 */
public class paitView extends View {
	public int CurColor = Color.RED;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath = new Path();
	private Paint mPaint;

	public paitView(Context context, int width, int height) {
		super(context);
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		changColor();
	}

	public void changColor() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(8);
		mPaint.setColor(CurColor);
	}

	public void clear() {
		mBitmap.eraseColor(Color.TRANSPARENT);
		mPath.reset();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// On lift the path is drawn into the bitmap with the current paint and then reset, so
			// only finished strokes keep their colour when the colour changes.
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			break;
		}
		invalidate();
		// Returning true claims the whole gesture, so the MOVE and UP events keep coming to this
		// view.
		return true;
	}
}
