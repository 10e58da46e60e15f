// Stand-in for the EasingInterpolator library's Ease (ShineButton's dependency, which no registry serves): the easing
// curves ShineButton's animators name.
package com.daasuu.ei;

public enum Ease {
	/**
	 * Only QUART_OUT exists here, while the library defines many easing curves.
	 */
	QUART_OUT
}
