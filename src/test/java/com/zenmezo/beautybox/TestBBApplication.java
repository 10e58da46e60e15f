/*
 * Swaps in a subclass of the application under Robolectric so that SoLoader's test mode is on
 * before the normal startup.
 */
package com.zenmezo.beautybox;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric: Fresco's SoLoader finds no native library directory there,
 * so it is put in test mode before BBApplication starts as it does on a device.
 */
public class TestBBApplication extends BBApplication {

    @Override
    public void onCreate() {
        // Must run before super.onCreate(), so the mode is in force while the parent's startup
        // runs.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
