/*
 * Drives an expand or collapse arrow: init inflates the shared indicator layout into the target
 * view and keeps its image view, and each setExpanded call swaps the drawable, starting a
 * transition when asked to animate.
 */
package com.zenmezo.beautybox.view.custom.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenmezo.beautybox.R;

@TargetApi(11)
class AnimatedIndicatorDelegate extends ExpandableItemIndicator.Delegate {
  private AppCompatImageView imageView;

  @Override
  public void init(Context context, AttributeSet attrs, int defStyle,
      ExpandableItemIndicator target) {
    // The layout is attached to target, so inflate returns target and the image view is looked up
    // inside it.
    imageView = (AppCompatImageView) LayoutInflater.from(context)
        .inflate(R.layout.widget_expandable_item_indicator, target, true)
        .findViewById(R.id.image_view);
  }

  @Override
  public void setExpanded(boolean expanded, boolean animate) {
    if (animate) {
      // The drawable set here must implement Animatable for the cast below, and it runs from the
      // current arrow to the new one.
      int res = expanded ? R.drawable.ic_expand_more_to_expand_less
          : R.drawable.ic_expand_less_to_expand_more;
      imageView.setImageResource(res);
      ((Animatable) imageView.getDrawable()).start();

    } else {
      // Without animation the end-state arrow is shown at once.
      int res = expanded ? R.drawable.ic_expand_less
          : R.drawable.ic_expand_more;
      imageView.setImageResource(res);
    }
  }
}
