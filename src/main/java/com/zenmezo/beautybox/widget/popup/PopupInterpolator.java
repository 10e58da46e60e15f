/*
 * Computes 1.2 − (1.55t − 1.1)², rising from −0.01 at t=0 to 1.2 near t=0.71 and ending at 0.9975.
 */
package com.zenmezo.beautybox.widget.popup;

import android.view.animation.Interpolator;

class PopupInterpolator implements Interpolator {

    final QuickAction quickAction;

    PopupInterpolator(QuickAction quickAction) {
        this.quickAction = quickAction;
    }

    @Override
    public float getInterpolation(float t) {
        float x = t * 1.55f - 1.1f;

        return (1.2f - x * x);
    }
}
