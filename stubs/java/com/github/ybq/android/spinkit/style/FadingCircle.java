// Stand-in for SpinKit's fading-circle spinner (the library isn't served here): twelve dots on a ring, each fading out
// after its turn, the bright spot running round once every 1.2 s.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

public class FadingCircle extends SpinnerDrawable {
	private static final int DOTS = 12;

	public FadingCircle() { super(1200); }

	@Override
	void draw(Canvas canvas, float cx, float cy, float half, float phase) {
		float dotRadius = half * 0.1f;
		float ring = half - dotRadius;
		for (int i = 0; i < DOTS; i++) {
			double angle = 2 * Math.PI * i / DOTS - Math.PI / 2;
			float age = ((phase - (float) i / DOTS) % 1f + 1f) % 1f; // 0 right after this dot's turn
			dot(canvas, cx + (float) (ring * Math.cos(angle)), cy + (float) (ring * Math.sin(angle)), dotRadius, 1f - age);
		}
	}
}
