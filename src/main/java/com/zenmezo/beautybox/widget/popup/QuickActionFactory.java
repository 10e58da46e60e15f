package com.zenmezo.beautybox.widget.popup;

import android.app.Activity;

import com.zenmezo.beautybox.R;

import model.transport.dto.ProductDto;
import model.transport.dto.UserDto;

/**
 * The order of the add calls defines the positions passed to ActionItemListener.
 */
public class QuickActionFactory {

    /**
     * Positions are 0 Own, 1 Wish, 2 Empties, 3 Share, 4 Details; reordering the add calls changes
     * what each position means.
     */
    public static QuickAction<ProductDto> createProductActions(Activity context) {
        QuickActionItem actionMove = new QuickActionItem();
        actionMove.setTitle("Own");
        actionMove.setIcon(context.getResources().getDrawable(R.drawable.basket));

        QuickActionItem actionRename = new QuickActionItem();
        actionRename.setTitle("Wish");
        actionRename.setIcon(context.getResources().getDrawable(R.drawable.wish));

        QuickActionItem actionDelete = new QuickActionItem();
        actionDelete.setTitle("Empties");
        actionDelete.setIcon(context.getResources().getDrawable(R.drawable.empty));

        QuickActionItem actionShare = new QuickActionItem();
        actionShare.setTitle("Share");
        actionShare.setIcon(context.getResources().getDrawable(R.drawable.share));

        QuickActionItem actionDetails = new QuickActionItem();
        actionDetails.setTitle("Details");
        actionDetails.setIcon(context.getResources().getDrawable(R.drawable.read));

        QuickAction<ProductDto> mQuickAction = new QuickAction<ProductDto>(context);
        mQuickAction.addActionItem(actionMove);
        mQuickAction.addActionItem(actionRename);
        mQuickAction.addActionItem(actionDelete);
        mQuickAction.addActionItem(actionShare);
        mQuickAction.addActionItem(actionDetails);
        return mQuickAction;
    }

    /**
     * Follow is added first, so its listener sees it as position 0.
     */
    public static QuickAction<UserDto> createUserActions(Activity context) {
        QuickActionItem actionMove = new QuickActionItem();
        actionMove.setTitle("Follow");
        actionMove.setIcon(context.getResources().getDrawable(R.drawable.announce));

        QuickActionItem actionRename = new QuickActionItem();
        actionRename.setTitle("Message");
        actionRename.setIcon(context.getResources().getDrawable(R.drawable.calculate));

        QuickActionItem actionDelete = new QuickActionItem();
        actionDelete.setTitle("Poke");
        actionDelete.setIcon(context.getResources().getDrawable(R.drawable.gift));

        QuickAction<UserDto> mQuickAction = new QuickAction<UserDto>(context);
        mQuickAction.addActionItem(actionMove);
        return mQuickAction;
    }
}
