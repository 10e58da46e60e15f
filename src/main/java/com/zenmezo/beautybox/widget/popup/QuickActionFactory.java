/*
 * Builds ready-made QuickAction popups: one for products with five rows and one for users. Row
 * positions reported to a listener follow the order of the addActionItem calls. Neither method
 * sets a listener or data, so until the caller does, a click only dismisses the popup.
 */
package com.zenmezo.beautybox.widget.popup;

import android.app.Activity;

import com.zenmezo.beautybox.R;

import model.transport.dto.ProductDto;
import model.transport.dto.UserDto;

public class QuickActionFactory {

    public static QuickAction<ProductDto> createProductActions(Activity context) {
        QuickActionItem actionOwn = new QuickActionItem();
        actionOwn.setTitle("Own");
        actionOwn.setIcon(context.getResources().getDrawable(R.drawable.basket));

        QuickActionItem actionWish = new QuickActionItem();
        actionWish.setTitle("Wish");
        actionWish.setIcon(context.getResources().getDrawable(R.drawable.wish));

        QuickActionItem actionEmpties = new QuickActionItem();
        actionEmpties.setTitle("Empties");
        actionEmpties.setIcon(context.getResources().getDrawable(R.drawable.empty));

        QuickActionItem actionShare = new QuickActionItem();
        actionShare.setTitle("Share");
        actionShare.setIcon(context.getResources().getDrawable(R.drawable.share));

        QuickActionItem actionDetails = new QuickActionItem();
        actionDetails.setTitle("Details");
        actionDetails.setIcon(context.getResources().getDrawable(R.drawable.read));

        // Positions reported to the listener: Own 0, Wish 1, Empties 2, Share 3, Details 4.
        QuickAction<ProductDto> mQuickAction = new QuickAction<ProductDto>(context);
        mQuickAction.addActionItem(actionOwn);
        mQuickAction.addActionItem(actionWish);
        mQuickAction.addActionItem(actionEmpties);
        mQuickAction.addActionItem(actionShare);
        mQuickAction.addActionItem(actionDetails);
        return mQuickAction;
    }

    public static QuickAction<UserDto> createUserActions(Activity context) {
        QuickActionItem actionFollow = new QuickActionItem();
        actionFollow.setTitle("Follow");
        actionFollow.setIcon(context.getResources().getDrawable(R.drawable.announce));

        QuickActionItem actionMessage = new QuickActionItem();
        actionMessage.setTitle("Message");
        actionMessage.setIcon(context.getResources().getDrawable(R.drawable.calculate));

        QuickActionItem actionPoke = new QuickActionItem();
        actionPoke.setTitle("Poke");
        actionPoke.setIcon(context.getResources().getDrawable(R.drawable.gift));

        // Only Follow is added, so this popup shows a single row at position 0; the Message and
        // Poke items are built but never added.
        QuickAction<UserDto> mQuickAction = new QuickAction<UserDto>(context);
        mQuickAction.addActionItem(actionFollow);
        return mQuickAction;
    }
}
