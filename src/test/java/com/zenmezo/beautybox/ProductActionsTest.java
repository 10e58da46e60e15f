/*
 * Drives product actions through the app's real views and checks each one against the backend. The
 * actions are overflow-menu picks, the favourite button, long presses, the reminder dialog and
 * snackbar UNDO. A fresh signed-in desktop is stored before every test, and openList, pick,
 * serverList, serverReminders and openMyProfile all go through it. Popups and snackbars have no
 * fixed place in the layout, so their views are found by walking the view tree with find, matching
 * on type, id or visible text. The backend's lists are read through the app's own service, and
 * reminder days are read from a private field.
 */
package com.zenmezo.beautybox;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.ProductDetailsActivity;
import com.zenmezo.beautybox.activity.UserProfileActivity;
import com.zenmezo.beautybox.product.feed.ProductAdapter;
import com.zenmezo.beautybox.ui.base.ProductListFragment;
import com.zenmezo.beautybox.ui.base.ReminderDialogFragment;
import com.zenmezo.beautybox.ui.base.navigation.NavigationItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import backend.BackendServer;
import model.transport.dto.ProductDto;
import model.types.PRODUCT_REQUEST_TYPES;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Product actions in the app's lists, each checked against the backend's state. */
public class ProductActionsTest extends AppTest {

    /**
     * Replaced by signIn before every test, so no state carries over between tests.
     */
    private BBDesktopActivity desktop;

    @Before
    public void signIn() {
        desktop = signInToDesktop("Carla", "carla@example.com");
    }

    /** Opens the desktop's product list of a sub-sub-type, as the type navigation does, and returns its grid. */
    private GridView openList(String subSubType) {
        // The sub-sub-type is passed as both the item's second and third argument, with MAKEUP as
        // the request type.
        desktop.openProductList(new NavigationItem(-1, subSubType, subSubType, "sub-type"), PRODUCT_REQUEST_TYPES.MAKEUP);
        idle();
        // idle() has already run, so the fragment transaction has committed and getView() can
        // return the fragment's layout.
        GridView grid = desktop.getSupportFragmentManager().findFragmentByTag("fragment_nav_products_tag").getView().findViewById(R.id.scrollGrid);
        // Rows arrive asynchronously, and callers index getChildAt(0) straight away, which would
        // be null on an empty grid.
        waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    /** Picks an item of the row's overflow menu (the QuickAction popup). */
    private void pick(View row, String item) {
        // Robolectric's shadow application records the popup that the overflow button shows, so
        // its content can be read back.
        row.findViewById(R.id.actionOverflow).performClick();
        View menu = shadowOf(desktop.getApplication()).getLatestPopupWindow().getContentView();
        ((View) find(menu, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(item)).getParent()).performClick();
        // Runs pending main-looper work so the pick's effects are visible to the caller's
        // assertions.
        idle();
    }

    /** Taps UNDO on the newest snackbar that shows the message. */
    private static void undo(Activity activity, String message) {
        // Searches the whole window. find keeps the last match in tree order, so if several
        // snackbars carry the same message, the one latest in that order is tapped.
        View bar = find(activity.getWindow().getDecorView(), v -> v instanceof SnackbarContentLayout
                && ((SnackbarContentLayout) v).getMessageView().getText().toString().equals(message));
        assertNotNull("snackbar " + message, bar);
        ((SnackbarContentLayout) bar).getActionView().performClick();
        idle();
    }

    /** The last view in the tree that passes the test. */
    private static View find(View view, Predicate<View> test) {
        // Pre-order walk: the node itself is a candidate first, then any matching descendant
        // replaces it. For example, if the root and its second child both match, the second child
        // is returned.
        View found = test.test(view) ? view : null;
        // A non-ViewGroup skips the loop, which ends the recursion at leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inChild = find(((ViewGroup) view).getChildAt(i), test);
            // A null from a child keeps the earlier match instead of clearing it.
            found = inChild != null ? inChild : found;
        }
        return found;
    }

    private List<String> serverList(PRODUCT_REQUEST_TYPES type) throws IOException {
        // Calls the backend synchronously and reduces the list to product ids, so assertions
        // compare plain lists. The empty second argument is passed as is, and a reply with no body
        // throws NullPointerException.
        return desktop.getBackendService().listProductsByUser(type.name(), "").execute().body()
                .stream().map(ProductDto::getId).collect(Collectors.toList());
    }

    /** The reminder days the backend keeps per owned product; no route reads them back. */
    @SuppressWarnings("unchecked")
    private Map<String, Integer> serverReminders() throws ReflectiveOperationException {
        // Reflection on the server object. A renamed field fails the test with
        // NoSuchFieldException.
        Field accounts = BackendServer.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        // The accounts map is keyed by user id. If the current user has no entry, me is null and
        // the next line throws.
        Object me = ((Map<String, ?>) accounts.get(server)).get(desktop.getCurrentUserId());
        Field reminders = me.getClass().getDeclaredField("reminders");
        reminders.setAccessible(true);
        // Returns the field's own map object. Map.of equality compares entries only, so its
        // concrete type doesn't matter.
        return (Map<String, Integer>) reminders.get(me);
    }

    private UserProfileActivity openMyProfile() {
        // Selects the drawer's My Profile entry on the activity directly. Robolectric only records
        // the resulting intent and doesn't start the activity.
        desktop.onNavigationItemSelected(((NavigationView) desktop.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_my_profile));
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        // The profile is built from the recorded intent, so it gets exactly the extras the desktop
        // sent.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        idle();
        return profile;
    }

    @Test
    public void wishEmptiesAndFavouritesReachTheServerAndUndoTakesThemBack() throws IOException {
        GridView grid = openList("sst-foundation");
        String id = ((ProductDto) grid.getItemAtPosition(0)).getId();
        // The row is captured once and reused for every action below.
        View row = grid.getChildAt(0);

        pick(row, "Wish");
        assertEquals(List.of(id), serverList(PRODUCT_REQUEST_TYPES.WISH_LIST));
        // The snackbar message must match the app's text character for character.
        undo(desktop, "Added to with list");
        assertEquals(List.of(), serverList(PRODUCT_REQUEST_TYPES.WISH_LIST));

        pick(row, "Empties");
        assertEquals(List.of(id), serverList(PRODUCT_REQUEST_TYPES.EMPTIES));
        undo(desktop, "Added to the empties");
        assertEquals(List.of(), serverList(PRODUCT_REQUEST_TYPES.EMPTIES));

        View fav = row.findViewById(R.id.actionFav);
        fav.performClick();
        idle();
        assertEquals(List.of(id), serverList(PRODUCT_REQUEST_TYPES.FAVOURITES));
        undo(desktop, "Added to favourites");
        assertEquals(List.of(), serverList(PRODUCT_REQUEST_TYPES.FAVOURITES));
        // After the undo the product isn't a favourite, so these two taps add it and then remove
        // it. The server list must end empty, which shows the button toggles on the server and not
        // only in the view.
        fav.performClick();
        idle();
        fav.performClick();
        idle();
        assertEquals(List.of(), serverList(PRODUCT_REQUEST_TYPES.FAVOURITES));

        pick(row, "Details");
        // Details only starts an activity; the recorded intent's component names the class.
        assertEquals(ProductDetailsActivity.class.getName(), shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuArrowPointsAtTheButtonThatOpenedIt() {
        GridView grid = openList("sst-foundation");
        View button = grid.getChildAt(1).findViewById(R.id.actionOverflow);
        button.performClick();
        PopupWindow popup = shadowOf(desktop.getApplication()).getLatestPopupWindow();
        // Only one of the up and down arrows is visible, and whichever is shown is the one
        // measured.
        View arrow = find(popup.getContentView(), v -> (v.getId() == R.id.arrow_up || v.getId() == R.id.arrow_down) && v.getVisibility() == View.VISIBLE);
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // The popup's screen x is read from its root view's window layout params.
        int popupX = ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).x;
        // Arrow centre on screen = popup x + arrow left margin + half the arrow width. For
        // example, x 100, margin 40 and width 20 give 150.
        int arrowCentre = popupX + ((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin + arrow.getMeasuredWidth() / 2;
        // Compared with the button's horizontal centre, with 1 px tolerance for the integer
        // halving on both sides.
        assertEquals(at[0] + button.getWidth() / 2, arrowCentre, 1);
    }

    @Test
    public void owningAsksForAReminderOnlyForProductsWithADefaultExpiry() throws Exception {
        GridView grid = openList("sst-foundation");
        String id = ((ProductDto) grid.getItemAtPosition(0)).getId();
        TextView title = grid.getChildAt(0).findViewById(R.id.textViewTitle);

        pick(grid.getChildAt(0), "Own");
        // The reminder dialog is found by the tag "Pop".
        ReminderDialogFragment dialog = (ReminderDialogFragment) desktop.getSupportFragmentManager().findFragmentByTag("Pop");
        ((NumberPicker) dialog.getView().findViewById(R.id.numberPickerReminder)).setValue(30);
        dialog.getView().findViewById(R.id.buttonOk).performClick();
        idle();
        assertEquals(List.of(id), serverList(PRODUCT_REQUEST_TYPES.MAKEUP));
        // Exactly one entry is expected, the product id mapped to the picked value.
        assertEquals(Map.of(id, 30), serverReminders());
        // The title colour follows ownership: black while owned, white after the long press
        // disowns it.
        assertEquals(desktop.getColor(R.color.black), title.getCurrentTextColor());

        // A long press toggles ownership back.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        idle();
        assertEquals(List.of(), serverList(PRODUCT_REQUEST_TYPES.MAKEUP));
        assertEquals("Removed from beauty box", ShadowToast.getTextOfLatestToast());
        assertEquals(desktop.getColor(R.color.white), title.getCurrentTextColor());

        pick(grid.getChildAt(0), "Own");
        ((ReminderDialogFragment) desktop.getSupportFragmentManager().findFragmentByTag("Pop")).getView().findViewById(R.id.buttonSkip).performClick();
        idle();
        assertEquals(List.of(id), serverList(PRODUCT_REQUEST_TYPES.MAKEUP));
        assertEquals(Map.of(), serverReminders());
        undo(desktop, "Added to beauty box");
        assertEquals(List.of(), serverList(PRODUCT_REQUEST_TYPES.MAKEUP));

        // Nail polish has no default expiry: owned at once, without the dialog.
        GridView polish = openList("sst-polish");
        pick(polish.getChildAt(0), "Own");
        assertNull(desktop.getSupportFragmentManager().findFragmentByTag("Pop"));
        // The first polish row is p07, and it is listed under NAIL, not MAKEUP.
        assertEquals(List.of("p07"), serverList(PRODUCT_REQUEST_TYPES.NAIL));
        assertEquals(Map.of(), serverReminders());
    }

    @Test
    public void markingAnOwnedProductUsedCountsOnTheServerAndUndoUncounts() throws IOException {
        // The product is owned through the API before the profile opens, so it is there when the
        // profile loads. "-1" is passed as is.
        desktop.getBackendService().own("p01", "-1").execute();
        UserProfileActivity profile = openMyProfile();
        // A one-element array lets the lambda store the found view, because locals captured by a
        // lambda must be effectively final.
        RecyclerView[] groups = new RecyclerView[1];
        waitFor(() -> (groups[0] = (RecyclerView) find(profile.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getChildCount() > 0)) != null);
        // A tap on the "Face" group opens it.
        View group = groups[0].getChildAt(0);
        // A down/up pair 10 ms apart at the first child's own centre is fed to the RecyclerView as
        // a tap. These coordinates land on the child only while it sits at the list's top-left.
        long now = SystemClock.uptimeMillis();
        groups[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, group.getWidth() / 2f, group.getHeight() / 2f, 0));
        groups[0].dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, group.getWidth() / 2f, group.getHeight() / 2f, 0));
        // More than one child means the group has expanded and shows its items.
        waitFor(() -> groups[0].getChildCount() > 1);
        View item = groups[0].findViewById(R.id.item_image_1);

        item.performLongClick();
        idle();
        // timesUsed is read back from the server's copy of p01.
        assertEquals(1, desktop.getBackendService().getProduct("p01").execute().body().getTimesUsed());
        // The row's used-count label must change too, without a reload.
        assertEquals("1", ((TextView) groups[0].findViewById(R.id.tvUsedCount)).getText().toString());
        undo(profile, "Product marked as used.");
        assertEquals(0, desktop.getBackendService().getProduct("p01").execute().body().getTimesUsed());
        // Both the server count and the label return to zero after UNDO.
        assertEquals("0", ((TextView) groups[0].findViewById(R.id.tvUsedCount)).getText().toString());
    }

    @Test
    public void ownWishListLoadsAndItsCrossUnwishesAndDropsTheRow() throws IOException {
        desktop.getBackendService().wish("p05").execute();
        UserProfileActivity profile = openMyProfile();
        profile.findViewById(R.id.textWished).performClick();
        idle();
        ProductListFragment list = (ProductListFragment) profile.getSupportFragmentManager().findFragmentById(R.id.profileListContainer);
        GridView grid = list.getView().findViewById(R.id.scrollGrid);
        // Both the adapter count and the laid-out child count must reach 1 before the row is
        // inspected.
        waitFor(() -> grid.getCount() == 1 && grid.getChildCount() == 1);
        // In the user's own wish list the overflow button is hidden, and the cross button acts on
        // the row instead.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.actionOverflow).getVisibility());

        grid.getChildAt(0).findViewById(R.id.crossOverflow).performClick();
        idle();
        assertEquals(List.of(), serverList(PRODUCT_REQUEST_TYPES.WISH_LIST));
        // The row leaves the adapter, not only the server list.
        assertEquals(0, grid.getCount());
        assertEquals("Removed from wish list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedActionsShowAToastAndChangeNothing() throws IOException {
        GridView grid = openList("sst-foundation");
        ProductDto gone = new ProductDto();
        // p99 is an id the backend doesn't know, the same id the details test expects to fail.
        gone.setId("p99");
        gone.setImages(new ArrayList<>());
        ((ProductAdapter) grid.getAdapter()).appendProducts(List.of(gone));
        // Scrolling to position 2 gets the appended row laid out.
        grid.setSelection(2);
        idle();
        // The child index is the position minus the first visible position; for example, first
        // visible 1 gives child 1.
        pick(grid.getChildAt(2 - grid.getFirstVisiblePosition()), "Wish");
        assertEquals("Ooops, Failed to Complete the Request", ShadowToast.getTextOfLatestToast());
        // A failed request must not show the success snackbar.
        assertNull(find(desktop.getWindow().getDecorView(), v -> v instanceof SnackbarContentLayout
                && ((SnackbarContentLayout) v).getMessageView().getText().toString().equals("Added to with list")));

        // With the server stopped the call fails in transport, not with an error status, which
        // brings up a different toast.
        server.stop();
        // The product is held before the tap so its favourite flag can be checked afterwards.
        ProductDto first = (ProductDto) grid.getItemAtPosition(0);
        grid.setSelection(0);
        idle();
        grid.getChildAt(0).findViewById(R.id.actionFav).performClick();
        waitFor(() -> "An error occured while accessing to service. Sorry.".equals(ShadowToast.getTextOfLatestToast()));
        // The failed call must leave the model's favourite flag unset.
        assertFalse(first.isFav());
    }
}
