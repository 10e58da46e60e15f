/*
 * Application class that installs multidex support before anything else runs, then initializes
 * Fresco image loading and sets a bundled font as the MONOSPACE default at startup.
 */
package com.zenmezo.beautybox;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenmezo.beautybox.util.FontLoader;

public class BBApplication extends MultiDexApplication {

    public boolean firstRun = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);

        FontLoader.setDefaultFont(this,"MONOSPACE","fonts/Bellerose.ttf");
    }
}
