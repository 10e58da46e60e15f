/*
 * Popup menu of icon-and-title rows anchored to a view, with an arrow pointing at the anchor and
 * an entry animation. addActionItem inflates each row into the tracks group and gives it an
 * ActionItemClickListener carrying its zero-based index, which reports to itemListener and
 * dismisses. show measures the content and places it above the anchor, or below when space is
 * short. It then positions the arrow, picks an animation style from orientation and the x
 * position, shows the window and runs the rail animation on the rows. A value of type T can be
 * attached for listeners to read back.
 */
package com.zenmezo.beautybox.widget.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmezo.beautybox.R;

public class QuickAction<T> extends BasePopup {

    private ImageView arrowUp;
    private ImageView arrowDown;
    private LayoutInflater inflater;
    private ViewGroup trackView;
    /**
     * Read at click time by ActionItemClickListener, so it may be set before or after items are
     * added; while null, clicks only dismiss.
     */
    ActionItemListener itemListener;
    private int orientation;

    /**
     * Rows added so far; gives each new row its index and its slot in trackView.
     */
    private int itemCount;
    private boolean animateEnabled;
    private Animation animation;
    private T data;

    public QuickAction(Context context) {
        super(context);

        // inflater must be assigned before inflateContentView below, which uses it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        animation = AnimationUtils.loadAnimation(context, R.anim.rail);
        animation.setInterpolator(new PopupInterpolator(QuickAction.this));
        this.inflateContentView(R.layout.quickaction);

        // 4: animation style chosen from the anchor position
        orientation = 4;
        animateEnabled = true;
        itemCount = 0;
    }

    /**
     * Shows the chosen arrow and hides the other with INVISIBLE. The left margin centres the arrow
     * on mArrowAnchorX using the up arrow's width for both: anchor x 120 and width 30 give margin
     * 105.
     */
    private void updateArrowPosition(int arrowId, int mArrowAnchorX) {
        ImageView arrowToShow = arrowId == R.id.arrow_up ? arrowUp : arrowDown;
        ImageView arrowToHide = arrowId == R.id.arrow_up ? arrowDown : arrowUp;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowToShow.getLayoutParams();

        int arrowWidth = arrowUp.getMeasuredWidth();

        arrowToShow.setVisibility(View.VISIBLE);
        params.leftMargin = mArrowAnchorX - arrowWidth / 2;
        arrowToHide.setVisibility(View.INVISIBLE);
    }

    private void updateAnimationStyle(int windWidth, int mRootAnchorX, boolean isAbove) {
        int arrowWidth = arrowUp.getMeasuredWidth();
        int originX = mRootAnchorX - arrowWidth / 2;


        // 1 = left, 2 = right, 3 = center, 4 = chosen from the anchor position
        int mOrientation = this.orientation;
        // An orientation outside 1 to 4 leaves the animation style unchanged.
        if (mOrientation == 1) {
            this.popupWindow.setAnimationStyle(isAbove ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
        }
        else if (mOrientation == 2) {
            this.popupWindow.setAnimationStyle(isAbove ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
        }
        else if (mOrientation == 3) {
            this.popupWindow.setAnimationStyle(isAbove ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
        }
        else if (mOrientation == 4) {
            // The screen is split into quarters. With windWidth 1080, an originX up to 270
            // animates from the left, 271 to 809 from the centre, and 810 or more from the right.
            // rootAnchorX 400 with arrow width 40 gives originX 380, the centre style.
            if (originX <= windWidth / 4)
                this.popupWindow.setAnimationStyle(isAbove ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
            else if (originX > windWidth / 4 && originX < windWidth / 4 * 3)
                this.popupWindow.setAnimationStyle(isAbove ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
            else
                this.popupWindow.setAnimationStyle(isAbove ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void addActionItem(QuickActionItem actionItem) {
        String title = actionItem.getTitle();
        Drawable icon = actionItem.getIcon();

        View container = inflater.inflate(R.layout.action_item, null);

        ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text = (TextView) container.findViewById(R.id.tv_title);

        if (icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }

        if (title != null) {
            text.setText(title);
        } else {
            text.setVisibility(View.GONE);
        }

        // Captured before the increment, so the first row reports 0 and the second 1.
        final int index = itemCount;
        container.setOnClickListener(new ActionItemClickListener(QuickAction.this, index));
        container.setFocusable(true);
        container.setClickable(true);

        // Index itemCount + 1 keeps rows in the order added, after the first child of tracks. That
        // group must already hold a child, or the index exceeds its child count and addView
        // throws.
        trackView.addView(container, itemCount + 1);

        itemCount++;
    }

    public void setItemListener(ActionItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Stored only for callers to read back with getData; the popup itself never reads it.
     */
    public void setData(T data) {
        this.data = data;
    }

    /**
     * Replaces the root view and the tracks and arrow references; it must run before
     * addActionItem, which adds rows into trackView.
     */
    public void inflateContentView(int layoutId) {
        View root = inflater.inflate(layoutId, null);

        this.trackView = (ViewGroup) root.findViewById(R.id.tracks);
        this.arrowDown = (ImageView) root.findViewById(R.id.arrow_down);
        this.arrowUp = (ImageView) root.findViewById(R.id.arrow_up);
        this.setContentView(root);
    }

    public void show(View anchor) {
        // Throws IllegalStateException when no content view is set, and applies the window
        // settings before measuring.
        this.prepare();
        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(
                location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = contentView.getMeasuredHeight();
        int windowWidth = windowManager.getDefaultDisplay().getWidth();
        // Places the popup's bottom edge at the anchor's top.
        int yPos = anchorRect.top - rootHeight;

        boolean onTop = true;
        // Falls back to below the anchor when little room is left above. Anchor top 200, anchor
        // height 60 and popup height 150 give yPos 50, and 50 − 60 < 50, so the popup shows at
        // 260. With anchor top 600, yPos 450 passes the test and the popup stays above.
        if ((yPos - anchor.getHeight()) < 50) {
            yPos = anchorRect.bottom;
            onTop = false;
        }

        // The arrow points down when the popup sits above the anchor and up when it sits below.
        // The popup starts half an anchor width left of the anchor, so the anchor's centre lies
        // one anchor width into it.
        updateArrowPosition((onTop ? R.id.arrow_down : R.id.arrow_up),
                anchor.getWidth());

        // Uses the same x as showAtLocation, so the quarter test matches where the window actually
        // appears.
        updateAnimationStyle(windowWidth, location[0] - anchor.getWidth() / 2, onTop);

        this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - anchor.getWidth() / 2, yPos);

        // animateEnabled is set true in the constructor and never changed in this class.
        if (animateEnabled) {
            this.trackView.startAnimation(animation);
        }
    }

    public T getData() {
        return this.data;
    }

    public interface ActionItemListener {
        /**
         * position is the row's zero-based place in the order of addActionItem calls.
         */
        void onItemSelected(int position);
    }

}
