package com.zenmezo.beautybox;

import a.q.a_2;
import a.q.b_2;

import android.content.Context;

import com.facebook.g.a.a.c_2;
import com.zenmezo.beautybox.util.FontLoader;

public class BBApplication extends b_2 {

    public boolean firstRun = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate and before any content provider starts.
        a_2.a((Context)this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c_2.a(this);

        FontLoader.setDefaultFont(this,"MONOSPACE","fonts/Bellerose.ttf");
    }
}
