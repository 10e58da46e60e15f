/*
 * Frame layout that shows an expand or collapse arrow by handing its work to a delegate chosen at
 * construction. Each constructor calls initDelegate, which picks the animated delegate when
 * supportsAnimation holds and the static one otherwise, then lets that delegate inflate its
 * content into this view. setExpanded forwards straight to the delegate, so it relies on
 * construction having set it.
 */
package com.zenmezo.beautybox.view.custom.widget;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

public class ExpandableItemIndicator extends FrameLayout {

  private Delegate delegate;

  public ExpandableItemIndicator(Context context) {
    super(context);
    initDelegate(context, null, 0);
  }

  public ExpandableItemIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDelegate(context, attrs, 0);
  }

  public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initDelegate(context, attrs, defStyle);
  }

  /**
   * Runs from the constructors, so an override in a subclass runs before that subclass's own
   * fields are set.
   */
  protected void initDelegate(Context context, AttributeSet attrs, int defStyle) {
    delegate = supportsAnimation(context, attrs, defStyle) ?
        new AnimatedIndicatorDelegate() :
        new StaticIndicatorDelegate();
    delegate.init(context, attrs, defStyle, this);
  }

  public void setExpanded(boolean expanded, boolean animate) {
    delegate.setExpanded(expanded, animate);
  }

  /**
   * The arguments are ignored; on API 15 this returns false and the static delegate is used, on
   * API 16 or later true.
   */
  protected boolean supportsAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
    return Build.VERSION.SDK_INT >= 16;
  }

  // Only this view's own state is restored, not that of its children.
  @Override
  protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    super.dispatchThawSelfOnly(container);
  }

  // Only this view's own state is saved, not that of its children.
  @Override
  protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
    super.dispatchFreezeSelfOnly(container);
  }

  /**
   * Each delegate inflates into the target in init and then maps the expanded state to a drawable
   * in setExpanded.
   */
  abstract static class Delegate {
    public abstract void init(Context context, AttributeSet attrs, int defStyle,
        ExpandableItemIndicator target);

    public abstract void setExpanded(boolean expanded, boolean animate);
  }
}
