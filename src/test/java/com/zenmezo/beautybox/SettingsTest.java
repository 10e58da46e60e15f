/*
 * Opens the settings screen from the desktop toolbar menu and checks its action bar and the three
 * notification switches. The switches must start in their default states. Tapping each row must
 * write the toggled value to the default shared preferences. Rows are tapped through the list
 * view's item click, so the preference's own click handling runs instead of the test setting
 * values.
 */
package com.zenmezo.beautybox;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void theMenuOpensTheNotificationSettingsAndChangesPersist() {
        BBDesktopActivity desktop = signInToDesktop("Sara", "sara@example.com");
        ((Toolbar) desktop.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        assertTrue(settings.getSupportActionBar().isShowing());
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());

        // Shown with the defaults the notification code falls back on.
        assertTrue(toggle(settings, "notifications_new_products").isChecked());
        assertFalse(toggle(settings, "notifications_daily_product_reminder").isChecked());
        assertFalse(toggle(settings, "notifications_followed_user_products").isChecked());

        click(settings, "notifications_new_products");
        click(settings, "notifications_daily_product_reminder");
        click(settings, "notifications_followed_user_products");

        // Default shared preferences are per app, so reading them through the desktop sees the
        // settings screen's writes.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(desktop);
        // Each fallback passed is the opposite of the expected value, so a key that was never
        // written fails the assertion.
        assertFalse(preferences.getBoolean("notifications_new_products", true));
        assertTrue(preferences.getBoolean("notifications_daily_product_reminder", false));
        assertTrue(preferences.getBoolean("notifications_followed_user_products", false));
    }

    /**
     * Activity-level findPreference is a deprecated API, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private static TwoStatePreference toggle(SettingsActivity settings, String key) {
        // Returns null if no preference has the key; a preference that isn't a two-state one
        // throws ClassCastException.
        return (TwoStatePreference) settings.findPreference(key);
    }

    /** Taps the preference's row in the settings list. */
    private static void click(SettingsActivity settings, String key) {
        // Scans the adapter for the preference with the key, because the row's position isn't
        // fixed.
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // performItemClick needs a row view, its position and its id, so the adapter
                // builds a fresh view for the row.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Reached only when no row holds a preference with that key.
        throw new AssertionError("no row for " + key);
    }
}
