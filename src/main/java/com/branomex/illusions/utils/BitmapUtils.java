/*
 * Opens a PNG from the app's assets and decodes it into a Drawable.
 */
package com.branomex.illusions.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static Drawable getDrawableAsset(Context context, String name) throws IOException {
        // The name 3 opens 3.png; a missing file throws IOException, and the stream closes after
        // decoding.
        try (InputStream stream = context.getAssets().open(name + ".png")) {
            return Drawable.createFromStream(stream, name);
        }
    }
}
