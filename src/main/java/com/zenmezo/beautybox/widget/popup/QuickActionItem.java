/*
 * Holds an optional icon and title; QuickAction.addActionItem hides the matching view when either
 * one is null.
 */
package com.zenmezo.beautybox.widget.popup;

import android.graphics.drawable.Drawable;

public class QuickActionItem {

    private Drawable icon;
    private String title;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
