/*
 * Reads a text file from the app's assets as UTF-8 and returns its whole content as one string.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class AssetUtils {
    public static String readAsset(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), StandardCharsets.UTF_8));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine drops line terminators and nothing is added back, so an asset
                // containing "a\nb" comes back as "ab".
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // A missing asset or a read error is only printed, and the method returns whatever was
            // read so far, possibly "".
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
