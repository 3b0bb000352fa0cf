package com.dalverix.dalverix_15.driverapp.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers shared by the screens.
 */
public class AppUtils {

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Keeps a picture that has no file of its own in a JPEG file of the app's cache, for an upload:
     * the given bitmap, or, when it is null, the picture read from the URI. Null when it cannot be
     * read or written.
     */
    public static String keepInFile(Context context, Uri uri, Bitmap picture) {
        try {
            if (picture == null) {
                picture = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            }
            File file = File.createTempFile("picture", ".jpg", context.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
