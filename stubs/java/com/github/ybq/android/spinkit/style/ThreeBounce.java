// Stand-in for SpinKit's ThreeBounce spinner (the library isn't served here): three dots in a row that grow and
// shrink one after the other, once every 1.4 s.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

public class ThreeBounce extends SpinnerDrawable {

	public ThreeBounce() { super(1400); }

	@Override
	void draw(Canvas canvas, float cx, float cy, float half, float phase) {
		float maxRadius = half / 3f;
		for (int i = 0; i < 3; i++) {
			float t = ((phase - i * 0.16f) % 1f + 1f) % 1f;
			float scale = t < 0.8f ? (float) Math.sin(Math.PI * t / 0.8f) : 0f; // rests for the last fifth
			dot(canvas, cx + (i - 1) * 2 * maxRadius, cy, maxRadius * scale, 1f);
		}
	}
}
