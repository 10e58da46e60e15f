/*
 * Opens the product details screen both ways the desktop offers: with a full product object or
 * with only an id. It checks the shown fields, the image pager, the full-screen image viewer and
 * the delete action against backend data. In each test the desktop call only records an intent,
 * and the details activity is then built from that intent by hand. The second test also covers an
 * unknown id, which must leave the fields empty and show a failure toast.
 */
package com.zenmezo.beautybox;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.ProductDetailsActivity;
import com.zenmezo.beautybox.ui.base.ImagePagerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import model.transport.dto.ProductDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailsTest extends AppTest {

    private static String text(ProductDetailsActivity activity, int id) {
        // Throws ClassCastException if the id doesn't name a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void givenProductShowsItsFieldsAndImagesThatOpenFullScreen() throws IOException {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        ProductDto product = desktop.getBackendService().getProduct("p01").execute().body();
        // The extra image is added to the local copy only, so the pager must show two pages.
        product.getImages().add(server.url() + "/images/p01-back.png");
        desktop.openProductDetails(product);
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        // Building from the recorded intent passes the same product extras the desktop sent.
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        idle();

        assertEquals("Silk Veil Foundation", details.getTitle().toString());
        assertEquals("Maison Lune", text(details, R.id.textViewProductBrand));
        assertEquals("Price: 32.00", text(details, R.id.textViewProductPrice));
        assertEquals("Amount: 30 ml", text(details, R.id.textViewProductAmount));
        assertEquals(View.GONE, details.findViewById(R.id.textViewProductWhereToBuy).getVisibility());

        ViewPager pager = details.findViewById(R.id.productImagePager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        idle();
        // ViewPager keeps neighbouring pages as children in no fixed order. The current page is
        // the child whose left edge equals the scroll offset; if none matches, page stays null and
        // the click throws.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        page.findViewById(R.id.imgView).performClick();
        idle();
        // Tapping the image opens a full-screen fragment under this tag.
        ImagePagerFragment fullScreen = (ImagePagerFragment) details.getSupportFragmentManager().findFragmentByTag("image_pager_fragment");
        ViewPager fullPager = fullScreen.getView().findViewById(R.id.pager);
        assertEquals(2, fullPager.getAdapter().getCount());
        // The full-screen pager opens at the tapped image, index 1, not at the start.
        assertEquals(1, fullPager.getCurrentItem());
    }

    @Test
    public void productIdIsFetchedAndAnOwnedOneCanBeDisowned() throws IOException {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        // The product is owned first so that the delete action is offered.
        desktop.getBackendService().own("p03", "-1").execute();
        desktop.openProductById("p03");
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(desktop).getNextStartedActivity()).setup().get();
        // Only the id was passed, so the name appears only after the fetch completes.
        waitFor(() -> "Velvet Matte Lipstick".equals(text(details, R.id.textViewProductName)));
        // The progress bar is hidden once loading ends.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.progressBarLoadItems).getVisibility());
        assertEquals(1, ((ViewPager) details.findViewById(R.id.productImagePager)).getAdapter().getCount());

        assertTrue(shadowOf(details).getOptionsMenu().findItem(R.id.action_delete).isVisible());
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        waitFor(() -> "Removed from beauty box".equals(ShadowToast.getTextOfLatestToast()));
        // Owned products are listed under MAKEUP, which must be empty after the delete.
        assertEquals(List.of(), desktop.getBackendService().listProductsByUser("MAKEUP", "").execute().body());
        // The delete action hides once the product is no longer owned.
        assertFalse(shadowOf(details).getOptionsMenu().findItem(R.id.action_delete).isVisible());

        desktop.openProductById("p99");
        ProductDetailsActivity missing = Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(desktop).getNextStartedActivity()).setup().get();
        waitFor(() -> "Failed to retrieve the item, sorry..".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown id leaves the name field empty.
        assertEquals("", text(missing, R.id.textViewProductName));
    }
}
