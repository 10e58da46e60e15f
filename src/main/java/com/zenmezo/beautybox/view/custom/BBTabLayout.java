package com.zenmezo.beautybox.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class BBTabLayout extends TabLayout {

    public BBTabLayout(Context context) {
        super(context);
    }

    public BBTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Gives the text views of the tab a monospace typeface.
    @Override
    public void addTab(TabLayout.Tab tab) {
        // The strip is read only after the super call, and the tab's view is found at index
        // tab.getPosition() in it. Either cast throws if that child is not a ViewGroup.
        super.addTab(tab);
        ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) slidingTabStrip.getChildAt(tab.getPosition());
        int tabChildCount = tabView.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = tabView.getChildAt(i);
            // Only TextView children get the typeface; any other child is left as it is.
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(Typeface.MONOSPACE);
            }
        }
    }
}
