package com.quadazo.android.models;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

public class TypefaceUtil {

    /**
     * Registers the three asset fonts in the system font map under the given family name (regular)
     * and its "-bold" and "-light" variants, so a fontFamily of that name resolves to them.
     */
    @SuppressWarnings("unchecked")
    public static void overrideFont(Context context, String defaultFontNameToOverride, String regularAssetPath,
                                    String boldAssetPath, String lightAssetPath) {
        try {
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            Map<String, Typeface> fonts = (Map<String, Typeface>) field.get(null);
            fonts.put(defaultFontNameToOverride, Typeface.createFromAsset(context.getAssets(), regularAssetPath));
            fonts.put(defaultFontNameToOverride + "-bold", Typeface.createFromAsset(context.getAssets(), boldAssetPath));
            fonts.put(defaultFontNameToOverride + "-light", Typeface.createFromAsset(context.getAssets(), lightAssetPath));
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set custom font " + regularAssetPath, e);
        }
    }
}
