/*
 * Tests the filter sheet over product lists: the floating button opens a FilterDialogFragment
 * whose chips list brands then date ranges, selecting chips and applying narrows the presenter's
 * items, the sheet shows the applied selection when reopened, and clearing restores the list. The
 * second test checks that a filter holds through a refresh of its own list and does not follow
 * into the next list opened. openFilters finds the added dialog among the desktop's fragments and
 * returns its window's decor view, which chips walks for title views; ids comes from BrowseTest.
 */
package com.zenmezo.beautybox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.filters.FilterDialogFragment;
import com.zenmezo.beautybox.ui.base.ProductListFragment;
import com.zenmezo.beautybox.ui.base.navigation.NavigationItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import model.types.PRODUCT_REQUEST_TYPES;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class FilterTest extends AppTest {

    @Test
    public void fabOpensBrandAndDateChipsAndApplyingThemNarrowsTheList() {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        ((NavigationView) desktop.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_recent, 0);
        ProductListFragment recent = (ProductListFragment) desktop.getSupportFragmentManager().findFragmentByTag("fragment_recent_items_tag");
        // Ten products form the first load of recent items; the fab is looked up after it.
        waitFor(() -> recent.getPresenter().getCount() == 10);
        View fab = recent.getView().findViewById(R.id.fab);

        View sheet = openFilters(desktop, fab);
        TabLayout tabs = sheet.findViewById(R.id.tabs_types);
        // Tab labels are compared verbatim, brand first.
        assertEquals(2, tabs.getTabCount());
        assertEquals("brand", tabs.getTabAt(0).getText().toString());
        assertEquals("date", tabs.getTabAt(1).getText().toString());
        // Brands of the loaded products, sorted, then the date ranges.
        assertEquals(asList("Atelier Sol", "Cerise", "Maison Lune", "Nordhaven", "Petal & Pine",
                "1 day", "3 days", "7 days", "10 days", "15 days"), texts(chips(sheet)));
        // The fab hides while the sheet is open and shows again after applying.
        assertEquals(View.INVISIBLE, fab.getVisibility());

        // One brand chip and one date chip are clicked by text; applied together they leave two
        // products.
        for (TextView chip : chips(sheet))
            if (asList("Maison Lune", "7 days").contains(chip.getText().toString()))
                chip.performClick();
        sheet.findViewById(R.id.imgbtn_apply).performClick();
        idle();
        assertEquals(asList("p01", "p05"), BrowseTest.ids(recent));
        assertEquals("Recent Items (2)", desktop.getTitle().toString());
        assertEquals(View.VISIBLE, fab.getVisibility());

        // Opened again, the sheet shows the applied chips; clearing them and applying brings every product back.
        sheet = openFilters(desktop, fab);
        List<String> selected = new ArrayList<>();
        for (TextView chip : chips(sheet))
            if ("selected".equals(chip.getTag(R.string.product_filter_selection_state)))
                selected.add(chip.getText().toString());
        assertEquals(asList("Maison Lune", "7 days"), selected);
        sheet.findViewById(R.id.imgbtn_refresh).performClick();
        sheet.findViewById(R.id.imgbtn_apply).performClick();
        // Narrowed to two, the grid no longer filled the screen, so paging brought the second page too.
        waitFor(() -> recent.getPresenter().getCount() == 12);
        assertEquals("Recent Items (12)", desktop.getTitle().toString());
    }

    @Test
    public void aFilterNarrowsItsOwnListThroughReloadsAndTheNextListOpensUnfiltered() {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        // The item is built directly, -1 as given, for sst-foundation, which holds two products.
        ProductListFragment foundation = openList(desktop, new NavigationItem(-1, "sst-foundation", "Foundation", "Face"), 2);
        View sheet = openFilters(desktop, foundation.getView().findViewById(R.id.fab));
        for (TextView chip : chips(sheet))
            if (chip.getText().toString().equals("Nordhaven"))
                chip.performClick();
        // Applying the brand chip leaves the single product of that brand in the list.
        sheet.findViewById(R.id.imgbtn_apply).performClick();
        idle();
        assertEquals(asList("p17"), BrowseTest.ids(foundation));

        // onRefresh reloads the list; reloadPending is polled until the reload finishes, and the
        // filtered result must still be one product.
        foundation.onRefresh();
        waitFor(() -> !foundation.getPresenter().reloadPending.get());
        idle();
        assertEquals(asList("p17"), BrowseTest.ids(foundation));
        assertEquals("Foundation (1)", desktop.getTitle().toString());

        // Back pops the foundation list; the lipstick list opened next must show both its
        // products, so the filter stayed with the list it was set on.
        desktop.onBackPressed();
        idle();
        ProductListFragment lipstick = openList(desktop, new NavigationItem(-1, "sst-lipstick", "Lipstick", "Lips"), 2);
        assertEquals(asList("p03", "p16"), BrowseTest.ids(lipstick));
        assertEquals("Lipstick (2)", desktop.getTitle().toString());
    }

    /** Opens a sub-sub-type's product list the way the sub-type navigation does; waits for its products. */
    private static ProductListFragment openList(BBDesktopActivity desktop, NavigationItem item, int count) {
        // openProductList puts the list under fragment_nav_products_tag, the same tag for each
        // list, so the lookup finds the latest one.
        desktop.openProductList(item, PRODUCT_REQUEST_TYPES.MAKEUP);
        idle();
        ProductListFragment list = (ProductListFragment) desktop.getSupportFragmentManager().findFragmentByTag("fragment_nav_products_tag");
        waitFor(() -> list.getPresenter().getCount() == count);
        idle();
        return list;
    }

    private static View openFilters(BBDesktopActivity desktop, View fab) {
        fab.performClick();
        idle();
        FilterDialogFragment dialog = null;
        // Of the filter dialogs among the fragments, the last added one in list order is kept and
        // must not be hidden.
        for (Fragment fragment : desktop.getSupportFragmentManager().getFragments())
            if (fragment instanceof FilterDialogFragment && fragment.isAdded())
                dialog = (FilterDialogFragment) fragment;
        assertNotNull(dialog);
        assertFalse(dialog.isHidden());
        // The decor view is the root of the dialog's window, so chip lookups cover the whole
        // sheet.
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static List<TextView> chips(View view) {
        List<TextView> chips = new ArrayList<>();
        // Every view with R.id.txt_title counts as a chip, collected depth-first in layout order.
        if (view.getId() == R.id.txt_title)
            chips.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                chips.addAll(chips(((ViewGroup) view).getChildAt(i)));
        return chips;
    }

    private static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views)
            texts.add(view.getText().toString());
        return texts;
    }
}
