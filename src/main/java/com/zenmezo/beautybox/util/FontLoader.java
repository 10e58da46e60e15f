/*
 * Loads a font from the app's assets and writes it by reflection into a named static field of
 * Typeface.
 */
package com.zenmezo.beautybox.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's default typefaces (such as MONOSPACE) with a font from the assets,
 * so every view that uses that default shows the asset font.
 */
public class FontLoader {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, regular);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("FontLoader", "Could not replace " + staticTypefaceFieldName, e);
        }
    }
}
