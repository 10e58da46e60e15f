// Shared base of the SpinKit stand-ins (FadingCircle, ThreeBounce; the library isn't served here): an endlessly animating drawable whose
// phase runs from 0 to 1 once per period, read from the clock at each draw; while running it asks its host view for a
// new frame every 16 ms. Subclasses draw dots for the current phase.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

abstract class SpinnerDrawable extends Drawable implements Animatable {
	private static final long FRAME_MILLIS = 16;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final long periodMillis;
	private final Runnable nextFrame = this::nextFrame;
	private int alpha = 255;
	private boolean running;
	private long startTime;

	SpinnerDrawable(long periodMillis) {
		this.periodMillis = periodMillis;
		paint.setColor(0xFF9E9E9E);
	}

	/** Draws the frame for phase (0..1) inside a square of the given centre and half-size. */
	abstract void draw(Canvas canvas, float cx, float cy, float half, float phase);

	/** Draws one dot; opacity 0..1 is combined with the drawable's alpha. */
	void dot(Canvas canvas, float x, float y, float radius, float opacity) {
		paint.setAlpha(Math.round(alpha * Math.max(0f, Math.min(1f, opacity))));
		canvas.drawCircle(x, y, radius, paint);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float phase = running ? (SystemClock.uptimeMillis() - startTime) % periodMillis / (float) periodMillis : 0f;
		draw(canvas, b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, phase);
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			startTime = SystemClock.uptimeMillis();
			nextFrame();
		}
	}

	@Override
	public void stop() {
		running = false;
		unscheduleSelf(nextFrame);
	}

	@Override
	public boolean isRunning() { return running; }

	private void nextFrame() {
		if (running) {
			invalidateSelf();
			scheduleSelf(nextFrame, SystemClock.uptimeMillis() + FRAME_MILLIS);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
