/*
 * Gives a PreferenceActivity AppCompat support by routing its content views, menu inflater, action
 * bar, title and lifecycle events through one AppCompatDelegate. The delegate is created lazily on
 * first use and is shared by every override.
 */
package com.zenmezo.beautybox.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public abstract class DelegatingPreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate delegate;


    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // The delegate is created with no callback, on first access from any override.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }


    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }


    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }


    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory and the delegate's onCreate must run before super.onCreate, so that
        // views inflated afterwards use AppCompat's factory.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(final CharSequence title, final int color) {
        super.onTitleChanged(title, color);
        // Forwarding the title keeps the delegate's action bar in step with the activity's title.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }


}
