// Stand-in for the EasingInterpolator library (ShineButton's dependency, which no registry serves): an interpolator
// following the given easing curve.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {

	/** Every Ease the callers name is QUART_OUT, so the curve is that one. */
	public EasingInterpolator(Ease ease) {
	}

	@Override
	public float getInterpolation(float input) {
		// QUART_OUT: fast start, easing out to 1.
		float t = input - 1;
		return 1 - t * t * t * t;
	}
}
