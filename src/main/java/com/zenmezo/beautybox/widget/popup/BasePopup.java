/*
 * Wraps a PopupWindow with a content view and outside-touch dismissal; subclasses set the content
 * and call prepare before showing. The constructor installs DismissTouchListener as the touch
 * interceptor and fetches the WindowManager, which subclasses use for the screen size. prepare
 * requires setContentView to have run, calls the onShow hook, then applies the background,
 * wrap-content size and touch settings.
 */
package com.zenmezo.beautybox.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {

    protected WindowManager windowManager = null;

    /**
     * When null, prepare installs an empty BitmapDrawable instead.
     */
    protected Drawable background = null;
    protected PopupWindow popupWindow;

    protected View contentView;
    protected Context context;

    public BasePopup(Context context) {
        this.context = context;

        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(new DismissTouchListener(BasePopup.this));

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setContentView(View root) {
        this.contentView = root;
        this.popupWindow.setContentView(root);
    }

    protected void onShow() {
    }

    protected void prepare() {
        if (this.contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        onShow();


        if (background == null) {
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            this.popupWindow.setBackgroundDrawable(background);
        }
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        // Lets the window be told of touches outside it, which is the ACTION_OUTSIDE event
        // DismissTouchListener reacts to.
        this.popupWindow.setOutsideTouchable(true);

        this.popupWindow.setContentView(contentView);
    }

}
