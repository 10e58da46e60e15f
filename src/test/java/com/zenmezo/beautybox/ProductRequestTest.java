/*
 * Exercises the new-product request dialog opened from the drawer. A plain brand and product entry
 * is sent to the backend at once. A product name that matches an existing one is sent only after a
 * separate confirmation dialog. A refused submission shows a failure toast instead of the success
 * message. Sent requests are read back from the server's private productRequests list, each joined
 * as "user|brand|product", and compared with the signed-in user's uid and the chosen fields.
 */
package com.zenmezo.beautybox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.zenmezo.beautybox.activity.BBDesktopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class ProductRequestTest extends AppTest {

    @Test
    public void sendsTheBrandAndProductChosenInTheDialog() {
        AlertDialog dialog = openRequestDialog();
        AutoCompleteTextView brand = dialog.findViewById(R.id.brandName);
        // Typing and choosing reuse BasketsTest's helpers. The brand must be the first suggestion
        // before index 0 is chosen.
        BasketsTest.type(brand, "cer");
        assertEquals("Cerise", brand.getAdapter().getItem(0).toString());
        BasketsTest.choose(brand, 0);
        assertEquals("Cerise", brand.getText().toString());
        ((AutoCompleteTextView) dialog.findViewById(R.id.productName)).setText("Rose Lip Oil");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request reaches the server asynchronously, so the test waits for the stored count.
        waitFor(() -> requests().size() == 1);
        // The stored request is user id, brand and product name joined by "|".
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid() + "|Cerise|Rose Lip Oil", requests().get(0));
        waitFor(() -> "Request submitted.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anExistingProductIsSentOnlyAfterConfirmation() {
        AlertDialog dialog = openRequestDialog();
        AutoCompleteTextView product = dialog.findViewById(R.id.productName);
        BasketsTest.type(product, "serum");
        // Choosing a suggested product name picks an existing product, which makes OK open a
        // confirmation dialog.
        BasketsTest.choose(product, 0);
        assertEquals("Arctic Berry Serum", product.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation is a new dialog, not the request dialog itself.
        assertNotEquals(dialog, confirm);
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button sends nothing.
        assertEquals(0, requests().size());

        // The positive button is then pressed on the same confirmation dialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> requests().size() == 1);
        // No brand was entered, so the brand field appears as a single space.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid() + "| |Arctic Berry Serum", requests().get(0));
        waitFor(() -> "Request submitted.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedRequestIsNotReportedAsSubmitted() {
        AlertDialog dialog = openRequestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.productName)).setText("Rose Lip Oil");
        // Set after the dialog opens, so only the submission receives status 503.
        failEveryRequestWith(503);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Failed to submit the request, please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private AlertDialog openRequestDialog() {
        BBDesktopActivity desktop = signInToDesktop("Rhea", "rhea@example.com");
        ((NavigationView) desktop.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_request_new, 0);
        idle();
        // The dialog belongs to a DialogFragment shown under this tag, and its AlertDialog holds
        // the fields and buttons.
        return (AlertDialog) ((DialogFragment) desktop.getSupportFragmentManager()
                .findFragmentByTag("NEW_PRODUCT_FRAGMENT_TAG")).getDialog();
    }

    /** The product requests the stand-in server stored, as "user|brand|product". */
    @SuppressWarnings("unchecked")
    private List<String> requests() {
        try {
            Field field = BackendServer.class.getDeclaredField("productRequests");
            field.setAccessible(true);
            List<String> requests = new ArrayList<>();
            // Iterates over a copy of the server's list rather than the list itself.
            for (String[] request : new ArrayList<>((List<String[]>) field.get(server))) {
                requests.add(String.join("|", request));
            }
            return requests;
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of being declared by every caller.
            throw new AssertionError(e);
        }
    }
}
