package com.zenmezo.beautybox.activity;

import android.os.Bundle;

import com.zenmezo.beautybox.R;

/**
 * Notification settings. The preferences are kept in the default shared preferences, where the
 * notification code reads them.
 */
public class SettingsActivity extends DelegatingPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
