/*
 * Touch interceptor that closes the popup on a touch outside its window and consumes that event;
 * other events return false and pass on.
 */
package com.zenmezo.beautybox.widget.popup;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {

    final BasePopup popup;

    DismissTouchListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();

            return true;
        }

        return false;
    }
}
