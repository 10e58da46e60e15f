/*
 * Runs basket scenarios end to end on the desktop's baskets tab. It creates a basket through the
 * new-basket dialog, opens its details screen for result, adds products found through the
 * debounced search box, marks and removes them, renames and deletes the basket, and hands the
 * delete result back to the list. Each step waits on the main looper until the UI reflects it,
 * then checks the server's own copy over HTTP with the user's Userid header. The first basket on
 * each test's fresh server has the id basket-1.
 */
package com.zenmezo.beautybox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.function.baskets.details.BasketDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.BackendServer;
import model.transport.dto.BasketDto;
import model.transport.dto.ProductDto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BasketsTest extends AppTest {

    @Test
    public void createOpenFillRenameAndDeleteABasket() {
        BBDesktopActivity desktop = openBasketsTab();
        // The grid and the empty-state layout are looked up inside the container of the baskets
        // fragment.
        GridView grid = desktop.findViewById(R.id.fragment_basket_place_holder).findViewById(R.id.scrollGrid);
        View empty = desktop.findViewById(R.id.fragment_basket_place_holder).findViewById(R.id.no_item_found_layout);
        // With no baskets the empty-state layout is shown; it turns INVISIBLE once the grid has an
        // item.
        assertEquals(View.VISIBLE, empty.getVisibility());

        createBasket(desktop, "Summer");
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(View.INVISIBLE, empty.getVisibility());
        // The server's copy already carries the name.
        assertEquals("Summer", get("/basket/basket-1").getAsJsonObject().get("name").getAsString());
        // Lets the grid lay out its rows, since getChildAt returns null before layout.
        idle();
        assertEquals("Summer", ((TextView) grid.getChildAt(0).findViewById(R.id.txtBasketName)).getText().toString());

        // Opens the basket's details screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Peeks rather than takes, so openDetails can still consume the same started intent.
        ShadowActivity.IntentForResult opened = shadowOf(desktop).peekNextStartedActivityForResult();
        // The details screen is started with request code 31, and the delete result later comes
        // back under that request.
        assertEquals(31, opened.requestCode);
        BasketDetailsActivity details = openDetails(desktop);
        // The details title is the basket name.
        assertEquals("Summer", details.getTitle().toString());
        GridView products = details.findViewById(R.id.scrollGrid);

        // add a product found by autocomplete
        pickSuggestion(details, "Lipstick", "Velvet Matte Lipstick");
        // Waits for the basket's product grid to show the one added product.
        waitFor(() -> products.getAdapter().getCount() == 1);
        // The server lists the product with a used count of zero.
        assertEquals("p03 used 0;", basketProducts("basket-1"));
        // The search field is emptied after a pick, ready for the next search.
        assertEquals("", ((TextView) details.findViewById(R.id.textProductName)).getText().toString());

        // mark used by a long press
        idle();
        // Row views exist only after the idle above has laid the grid out.
        View row = products.getChildAt(0);
        // Calls the listener directly. True means it consumed the long press, which raises the
        // used count on the server from 0 to 1.
        assertTrue(products.getOnItemLongClickListener().onItemLongClick(products, row, 0, 0));
        waitFor(() -> basketProducts("basket-1").equals("p03 used 1;"));

        // remove it with the row's cross
        row.findViewById(R.id.crossOverflow).performClick();
        // The cross removes the product both from the grid and from the server's basket.
        waitFor(() -> products.getAdapter().getCount() == 0);
        assertEquals("", basketProducts("basket-1"));

        // rename through the input dialog
        clickMenu(details, R.id.action_update);
        // The views of the rename dialog are found by tag in its window.
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The input starts with the current name.
        assertEquals("Summer", ((EditText) input.findViewWithTag("input")).getText().toString());
        ((EditText) input.findViewWithTag("input")).setText("Holiday");
        input.findViewWithTag("confirm").performClick();
        // The details title follows the new name once the update is done.
        waitFor(() -> "Holiday".equals(details.getTitle().toString()));
        assertEquals("Holiday", get("/basket/basket-1").getAsJsonObject().get("name").getAsString());

        // delete, and the list drops it on return
        clickMenu(details, R.id.action_delete);
        // Deleting finishes the details screen with result 35 and puts the deleted basket in a
        // Serializable extra.
        waitFor(details::isFinishing);
        assertEquals(35, shadowOf(details).getResultCode());
        Intent result = shadowOf(details).getResultIntent();
        assertEquals("basket-1", ((BasketDto) result.getSerializableExtra("deleted_basket")).getId());
        assertEquals(0, get("/baskets").getAsJsonArray().size());
        // Delivers that result to the desktop under the original request, as the platform would,
        // and the grid drops the basket.
        shadowOf(desktop).receiveResult(opened.intent, 35, result);
        idle();
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void aProductAlreadyInTheBasketIsListedOnce() {
        BBDesktopActivity desktop = openBasketsTab();
        createBasket(desktop, "Gym");
        GridView grid = desktop.findViewById(R.id.fragment_basket_place_holder).findViewById(R.id.scrollGrid);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // Clicks position 0 without passing a row view.
        grid.performItemClick(null, 0, 0);
        BasketDetailsActivity details = openDetails(desktop);
        GridView products = details.findViewById(R.id.scrollGrid);
        pickSuggestion(details, "Cleanser", "Oat Milk Cleanser");
        waitFor(() -> products.getAdapter().getCount() == 1);
        // Picks the same product again; the grid and the server both keep a single entry, and the
        // count stays unchanged.
        pickSuggestion(details, "Cleanser", "Oat Milk Cleanser");
        idle();
        assertEquals(1, products.getAdapter().getCount());
        assertEquals("p12 used 0;", basketProducts("basket-1"));
    }

    @Test
    public void aBasketCreatedBeforeTheListCouldLoadIsShown() {
        int port = URI.create(server.url()).getPort();
        // Stopping the server first makes the tab's initial basket list fail to load.
        server.stop();
        BBDesktopActivity desktop = openBasketsTab();
        // Restarts on the same port, so the address the app already holds reaches it again; the
        // new server starts empty.
        server = BackendServer.start(port);
        createBasket(desktop, "Travel");
        GridView grid = desktop.findViewById(R.id.fragment_basket_place_holder).findViewById(R.id.scrollGrid);
        // A basket created after the failed load still appears in the grid.
        waitFor(() -> grid.getAdapter().getCount() == 1);
    }

    /**
     * Signs in, selects the drawer's baskets item and checks the screen title.
     */
    private BBDesktopActivity openBasketsTab() {
        BBDesktopActivity desktop = signInToDesktop("Basia", "basia@example.com");
        NavigationView drawer = desktop.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_basket, 0);
        idle();
        assertEquals("My Baskets", desktop.getTitle().toString());
        return desktop;
    }

    private static void createBasket(BBDesktopActivity desktop, String name) {
        // The floating button opens the new-basket dialog fragment, which is found by its tag once
        // the looper has run.
        desktop.findViewById(R.id.fragment_basket_place_holder).findViewById(R.id.fab).performClick();
        idle();
        Dialog dialog = ((DialogFragment) desktop.getSupportFragmentManager().findFragmentByTag("NEW_BASKET_FRAGMENT_TAG")).getDialog();
        ((EditText) dialog.findViewById(R.id.basketName)).setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the create request run; callers still poll until the grid changes.
        idle();
    }

    private static BasketDetailsActivity openDetails(BBDesktopActivity desktop) {
        // Takes the intent the desktop started for result and builds the details screen from it.
        Intent intent = shadowOf(desktop).getNextStartedActivityForResult().intent;
        BasketDetailsActivity details = Robolectric.buildActivity(BasketDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    /** Types into the search box, lets the 300 ms pause pass and picks the named suggestion. */
    private static void pickSuggestion(BasketDetailsActivity details, String typed, String name) {
        AutoCompleteTextView search = details.findViewById(R.id.textProductName);
        type(search, typed);
        // Suggestion items are ProductDto and are matched by exact name; the first match wins.
        for (int i = 0; i < search.getAdapter().getCount(); i++) {
            if (name.equals(((ProductDto) search.getAdapter().getItem(i)).getName())) {
                choose(search, i);
                return;
            }
        }
        // No match among the suggestions fails the test.
        throw new AssertionError("no suggestion " + name);
    }

    /** Types into a field with debounced suggestions and waits until they arrive. */
    static void type(AutoCompleteTextView field, String text) {
        field.requestFocus();
        field.setText(text);
        // Advances the main looper's clock by 300 ms, the LookupTextWatcher delay, so the pending
        // lookup message runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // Then polls until the network answer has filled the adapter; a search with no results
        // runs out the time in waitFor.
        waitFor(() -> field.getAdapter().getCount() > 0);
    }

    /** Clicks a row of the field's suggestion list. */
    static void choose(AutoCompleteTextView field, int position) {
        // A focused window would show the list as the suggestions arrive; Robolectric's has no focus.
        field.showDropDown();
        try {
            // The list is taken by reflection from the private mPopup field; a missing field
            // becomes an AssertionError.
            java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListView list = ((ListPopupWindow) popup.get(field)).getListView();
            // Idles so the list lays out its rows before getChildAt.
            idle();
            // The position is passed as both the position and the id.
            list.performItemClick(list.getChildAt(position), position, position);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private static void clickMenu(BasketDetailsActivity details, int id) {
        Toolbar toolbar = details.findViewById(R.id.toolbar);
        // Checks that the item is visible first, so a hidden action fails the test instead of
        // being run.
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Ids of the basket's products on the server, with their used counts. */
    private String basketProducts(String id) {
        // Builds a string such as "p03 used 1;" for each product in the server's order, or an
        // empty string for an empty basket.
        StringBuilder ids = new StringBuilder();
        for (JsonElement product : get("/basket/" + id).getAsJsonObject().getAsJsonArray("contains")) {
            JsonObject json = product.getAsJsonObject();
            ids.append(json.get("id").getAsString()).append(" used ").append(json.get("timesUsed").getAsInt()).append(';');
        }
        return ids.toString();
    }

    /** The stand-in server's state as the signed-in user sees it. */
    private JsonElement get(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
            // The Userid header carries the Firebase user's uid, so a user must be signed in when
            // this runs.
            connection.setRequestProperty("Userid", FirebaseAuth.getInstance().getCurrentUser().getUid());
            try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in);
            }
        } catch (java.io.IOException e) {
            // Any I/O failure fails the test, including an error status that makes getInputStream
            // throw.
            throw new AssertionError(e);
        }
    }
}
