/*
 * Fallback arrow for the expandable indicator that inflates the same layout as the animated
 * delegate and shows the end-state drawable at once.
 */
package com.zenmezo.beautybox.view.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenmezo.beautybox.R;

class StaticIndicatorDelegate extends ExpandableItemIndicator.Delegate {
  private AppCompatImageView imageView;

  @Override
  public void init(Context context, AttributeSet attrs, int defStyle,
      ExpandableItemIndicator target) {
    imageView = (AppCompatImageView) LayoutInflater.from(context)
        .inflate(R.layout.widget_expandable_item_indicator, target, true)
        .findViewById(R.id.image_view);
  }

  /**
   * The animate flag is ignored: expanded shows the less arrow and collapsed the more arrow, with
   * no transition.
   */
  @Override
  public void setExpanded(boolean expanded, boolean animate) {
    int res = expanded ? R.drawable.ic_expand_less
        : R.drawable.ic_expand_more;
    imageView.setImageResource(res);
  }
}
