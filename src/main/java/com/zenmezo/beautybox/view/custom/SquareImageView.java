/*
 * Image view that always measures itself square, taking its height from whatever width the normal
 * measure pass gave it.
 */
package com.zenmezo.beautybox.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(final Context context) {
        super(context);
    }

    public SquareImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The super call must come first so getMeasuredWidth holds this pass's width; a 120 px wide
     * result becomes 120 by 120, whatever height the spec allowed.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = width;
        setMeasuredDimension(width, height);
    }
}
