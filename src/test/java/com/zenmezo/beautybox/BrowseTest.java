/*
 * Robolectric tests that drive the signed-in desktop through product browsing: the type grid opens
 * a sub-type list whose group rows expand into sub-sub-types, and a sub-sub-type opens a product
 * list whose count lands in the title. Other tests cover the profile's category pager grouping
 * owned products, a configuration view model keeping its value when a reload fails, child ids of
 * the expandable grid adapter, and a list fragment built without a presenter. Each test signs in
 * through the inherited signInToDesktop, reaches views by fragment tag and view id, and calls idle
 * or waitFor after each action because answers and fragment transactions arrive later. The texts,
 * collect and tap helpers read row texts and send touches; ids is shared with FilterTest.
 */
package com.zenmezo.beautybox;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.UserProfileActivity;
import com.zenmezo.beautybox.main.viewmodel.ConfigViewModel;
import com.zenmezo.beautybox.navigation.SubTypeNavigateFragment;
import com.zenmezo.beautybox.product.feed.BaseProductAdapter;
import com.zenmezo.beautybox.product.grid.ExpandableGridItemAdapter;
import com.zenmezo.beautybox.ui.base.BaseListFragment;
import com.zenmezo.beautybox.ui.base.ProductListFragment;
import com.zenmezo.beautybox.ui.base.navigation.NavigationItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import model.transport.dto.ConfigurationDto;
import model.transport.dto.ProductDto;
import model.transport.dto.ProductSubTypeDto;
import model.types.PRODUCT_REQUEST_TYPES;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTest {

    @Test
    public void typeGridLeadsThroughSubTypesToTheProductsOfASubSubType() {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        GridView types = desktop.findViewById(R.id.typesGridView);
        // Eight types are expected in the grid. Clicking its first child opens the sub-type
        // navigation fragment under the tag polled next.
        assertEquals(8, types.getAdapter().getCount());
        assertEquals("Makeup", ((TextView) types.getChildAt(0).findViewById(R.id.type_text)).getText().toString());
        types.performItemClick(types.getChildAt(0), 0, types.getAdapter().getItemId(0));
        // The navigation fragment is added by a transaction, so the test polls for its tag before
        // idling and reading the title.
        waitFor(() -> desktop.getSupportFragmentManager().findFragmentByTag("fragment_nav_type_tag") != null);
        idle();
        assertEquals("Makeup", desktop.getTitle().toString());

        RecyclerView groups = desktop.getSupportFragmentManager().findFragmentByTag("fragment_nav_type_tag").getView().findViewById(R.id.recycler_view);
        // Before any group is expanded only group rows exist; texts reads each row's
        // R.id.list_group_name view, top to bottom.
        assertEquals(asList("Face", "Lips", "Eyes"), texts(groups, R.id.list_group_name));
        // Expanding the first group inserts its child rows into the same RecyclerView, so child 0
        // stays the group header and child 1 is the first item below it.
        groups.getChildAt(0).performClick();
        idle();
        assertEquals(asList("Foundation", "Concealer"), texts(groups, R.id.list_item_name));
        View foundation = groups.getChildAt(1);
        // The row's tag carries the NavigationItem whose subSubType is the id the product list is
        // opened for.
        assertEquals("sst-foundation", ((NavigationItem) foundation.getTag()).subSubType);
        foundation.performClick();
        idle();

        ProductListFragment list = (ProductListFragment) desktop.getSupportFragmentManager().findFragmentByTag("fragment_nav_products_tag");
        // The product list loads after it is shown, so the wait is on the presenter's count; the
        // title carries that count in parentheses once loaded.
        waitFor(() -> list.getPresenter().getCount() == 2);
        assertEquals(asList("p01", "p17"), ids(list));
        assertEquals("Foundation (2)", desktop.getTitle().toString());
        // With products present, the empty-state layout is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.getView().findViewById(R.id.no_item_found_layout).getVisibility());
        // Each screen covers the one it was added over.
        assertEquals(PixelFormat.OPAQUE, list.getView().getBackground().getOpacity());
        assertEquals(PixelFormat.OPAQUE, desktop.getSupportFragmentManager().findFragmentByTag("fragment_nav_type_tag").getView().getBackground().getOpacity());

        // Each back press pops one screen and restores the title of the one below: first the
        // sub-type navigation, then the desktop's own title.
        desktop.onBackPressed();
        idle();
        assertEquals("Makeup", desktop.getTitle().toString());
        desktop.onBackPressed();
        idle();
        assertEquals("Beauty Box", desktop.getTitle().toString());
    }

    @Test
    public void ownedProductsShowInTheCategoryGridGroupedBySubTypeLargestFirst() throws Exception {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        // Each own call runs synchronously through execute and must answer TRUE before the profile
        // is opened; the "-1" argument is passed as given.
        for (String id : new String[]{"p01", "p03", "p04", "p16", "p07"})
            assertEquals(Boolean.TRUE, desktop.getBackendService().own(id, "-1").execute().body());
        ((NavigationView) desktop.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_profile, 0);
        // The drawer item starts the profile as an activity, so the test builds that activity
        // itself from the captured intent.
        Intent profile = shadowOf(desktop).getNextStartedActivity();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get();

        // Page 0 of the category pager is MAKEUP: the nail polish (p07) is not in it.
        String page0 = "android:switcher:" + R.id.viewPagerProfile + ":0";
        // The "android:switcher:<pager id>:<position>" tag is the one FragmentPagerAdapter gives
        // its pages, so page 0's fragment is found once the pager has created it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(page0) != null);
        SubTypeNavigateFragment makeup = (SubTypeNavigateFragment) activity.getSupportFragmentManager().findFragmentByTag(page0);
        // The four makeup products fall into two groups: Lips holds three and Face one, so Lips is
        // listed first.
        waitFor(() -> makeup.getAdapter().getGroupCount() == 2);
        idle();
        RecyclerView grid = makeup.getView().findViewById(R.id.recycler_view);
        assertEquals(asList("Lips", "Face"), texts(grid, android.R.id.text1));
        // The group opens on a touch sequence rather than performClick; afterwards its products
        // appear as rows carrying R.id.textViewTitle.
        tap(grid, grid.getChildAt(0));
        assertEquals(asList("Velvet Matte Lipstick", "Glass Shine Lip Gloss", "Cherry Stain Lipstick"), texts(grid, R.id.textViewTitle));
    }

    @Test
    public void aFailedConfigurationLoadKeepsTheOneHeld() {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        // The view model is created directly and given the desktop's service and user id, so it
        // loads the same configuration the desktop sees.
        ConfigViewModel configuration = new ConfigViewModel();
        configuration.setService(desktop.getBackendService());
        configuration.setUserId(desktop.getCurrentUserId());
        // The first load, passed false, must produce a value; the second, passed true, targets an
        // unknown user so it fails, and the held value must survive.
        configuration.loadConfiguration(false);
        waitFor(() -> configuration.getConfiguration().getValue() != null);
        configuration.setUserId("no-such-user");
        configuration.loadConfiguration(true);
        idle();
        assertNotNull(configuration.getConfiguration().getValue());
    }

    @Test
    public void rowsOfAGroupKeepDistinctIdsWhenItsProductsChange() {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        // The adapter gets an empty string and the MAKEUP ordinal; setConfiguration supplies a
        // single group, so group 0 is the one built by lips.
        ExpandableGridItemAdapter grid = new ExpandableGridItemAdapter(desktop, "", PRODUCT_REQUEST_TYPES.MAKEUP.ordinal());
        grid.setConfiguration(lips("p01", "p02", "p03", "p04", "p05", "p06"));
        assertNotEquals(grid.getChildId(0, 0), grid.getChildId(0, 1));
        // The first product disowned: every row shifts by one product.
        grid.setConfiguration(lips("p02", "p03", "p04", "p05", "p06"));
        // Rows 0 and 1 must still differ once the group's contents shrink by one from the front.
        assertNotEquals(grid.getChildId(0, 0), grid.getChildId(0, 1));
    }

    /**
     * Builds a configuration with a single MAKEUP sub-type whose contains list holds bare products
     * with only their ids set, in the given order.
     */
    private static ConfigurationDto lips(String... ids) {
        ProductSubTypeDto lips = new ProductSubTypeDto();
        lips.setType(PRODUCT_REQUEST_TYPES.MAKEUP);
        lips.setContains(new ProductDto.List());
        for (String id : ids) {
            ProductDto product = new ProductDto();
            product.setId(id);
            lips.getContains().add(product);
        }
        ConfigurationDto configuration = new ConfigurationDto();
        // The sub-type list is a fresh mutable ArrayList holding that single sub-type.
        configuration.setSubTypeList(new ArrayList<>(asList(lips)));
        return configuration;
    }

    /** A list whose presenter is missing. */
    public static class NoPresenterList extends BaseListFragment<Object> {
        @Override protected void onItemClick(View view, Object item) { }
        @Override protected void onItemLongClick(View view, Object item) { }
        /**
         * Returning null is the case under test: the fragment must still inflate its layout.
         */
        @Override protected BaseProductAdapter createPresenter() { return null; }
    }

    @Test
    public void aListWithoutAPresenterShowsItsPlainLayout() {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        Fragment list = new NoPresenterList();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        desktop.getSupportFragmentManager().beginTransaction().add(R.id.fragment_bb_place_holder, list).commitNow();
        assertNotNull(list.getView().findViewById(R.id.swiperefresh));
        // With no presenter the floating action button gets no click listener.
        assertFalse(list.getView().findViewById(R.id.fab).hasOnClickListeners());
    }

    /**
     * Reads product ids in presenter order; package-private so FilterTest reuses it. Every item is
     * cast to ProductDto, so it only suits product lists.
     */
    static List<String> ids(ProductListFragment list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getPresenter().getCount(); i++)
            ids.add(((ProductDto) list.getPresenter().getItem(i)).getId());
        return ids;
    }

    /** Texts of the views with this id in the list's rows, top to bottom. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only rows attached as children are read, so rows scrolled off screen are missing from
        // the result.
        for (int i = 0; i < list.getChildCount(); i++)
            collect(list.getChildAt(i), id, texts);
        return texts;
    }

    /**
     * Depth-first walk adding the text of every TextView with the id, parent before children, so
     * nested matches come out in layout order.
     */
    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), id, texts);
    }

    /** The expandable grid opens a group on a tap (touch down and up), not on a click. */
    private static void tap(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the RecyclerView's space: x is half the row's width and ignores its
        // left offset, y is the row's vertical centre offset by its top.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down by 50 ms at the same point, so the pair reads as a short
        // tap, not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
