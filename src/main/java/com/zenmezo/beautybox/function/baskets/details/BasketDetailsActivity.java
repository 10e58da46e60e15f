/*
 * Shows one basket passed in through the launching intent and lets the user rename or delete it on
 * the backend. The basket is read from the "basket_dto" extra on each getBasket call. The title,
 * the rename dialog, the delete request and the attached fragment all get it that way. Rename goes
 * from onUpdateSelected's dialog into saveBasket. Delete sends the basket id and, on a true reply,
 * returns the basket to the caller and finishes. Touches outside a focused EditText hide the soft
 * keyboard.
 */
package com.zenmezo.beautybox.function.baskets.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.network.service.BackendCallback;

import model.transport.dto.BasketDto;

public class BasketDetailsActivity extends BaseActivity {
    /**
     * The title changes only after the server answers with a successful status and a body, and it
     * takes the name from that body, so a failed update leaves the old title showing.
     */
    private void saveBasket(BasketDto basket){
        BackendCallback<BasketDto> updateCallback = (call, response) -> {
            if (response.isSuccessful() && response.body() != null) {
                setTitle(response.body().getName());
            }
        };
        getBackendService().updateBasket(basket).enqueue(updateCallback);
    }
    @Override
    protected void onDeleteSelected() {
        BackendCallback<Boolean> deleteCallback = (call, response) -> {
          // Only a body of true closes the screen; false, an empty body or no response leave it
          // open with no message.
          if (response != null && response.body() != null){
            if (response.body()) {
                Intent intent = new Intent();
                intent.putExtra("deleted_basket", getBasket());
                // The caller receives result code 35 with the deleted basket under
                // "deleted_basket".
                setResult(35, intent);
                finish();
            }
          }
        };
        getBackendService().deleteBasket(getBasket().getId()).enqueue(deleteCallback);
    }

    @Override
    protected void onUpdateSelected() {
        BasketDto basket = getBasket();
        LovelyTextInputDialog inputDialog = new LovelyTextInputDialog(BasketDetailsActivity.this, R.style.TintTheme);
        inputDialog.setTopColorRes(R.color.main_brown);
        inputDialog.setIcon(R.drawable.ic_basket_black_48dp);
        inputDialog.setTitle("Update Basket");
        inputDialog.setInitialInput(basket.getName());
        // The typed name is written onto the basket object and sent at once; Cancel does nothing,
        // so the name stays as it was.
        inputDialog.setConfirmButton("Ok", name -> {
            basket.setName(name);
            saveBasket(basket);
        });
        inputDialog.setNegativeButton("Cancel", view -> {

        });
        inputDialog.setHint("basket name");
        inputDialog.show();
    }

    @Override
    protected boolean canDelete() {
        return true;
    }


    @Override
    protected boolean canUpdate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket_details);
        //noinspection ConstantConditions
        setTitle(getBasket().getName());
    }

    /**
     * This is an override to check if the keyboard should be hidden when the user touches outside
     * the edit text
     * @param event motion event that has caused this call
     * @return a boolean value indicating if the event was consumed
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        View v = getCurrentFocus();

        // Only finger-up and move events are checked, and only while an EditText holds focus;
        // EditText subclasses whose class is in the android.webkit package are skipped.
        if (v != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the parent's coordinates: for a view at screen x
            // 100 with getLeft 20, a touch at raw x 50 gives 50 + 20 - 100 = -30, which is left of
            // 20 and so counts as outside.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((this.getWindow().getDecorView().getApplicationWindowToken()), 0);
            }
        }
        // The event is passed on in every case, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(event);
    }

    BasketDto getBasket(){
        // Returns null when the extra is missing, and onCreate and the fragment then throw on
        // their first getName or getId.
        return (BasketDto)getIntent().getSerializableExtra("basket_dto");
    }
}
