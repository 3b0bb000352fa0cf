package com.dalverix.dalverix_15.driverapp;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's gallery for the tests: its media store and its answer to a pick. */
public final class DeviceGallery {

    /** The device's media store, as the gallery hands its pictures out: content://media/external/images/media/<id>. */
    public static class MediaStoreRows extends ContentProvider {
        final Map<String, String> paths = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String id = selectionArgs != null ? selectionArgs[0] : uri.getLastPathSegment();
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            if (paths.containsKey(id)) {
                rows.addRow(new Object[]{id, paths.get(id)});
            }
            return rows;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(paths.get(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static MediaStoreRows install() {
        return Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    /** A small real JPEG in the pictures folder, listed in the media store under the given id. */
    static Uri image(MediaStoreRows media, String id, String name) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        folder.mkdirs();
        File file = new File(folder, name);
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0x3366cc);
        assertTrue(ImageIO.write(image, "jpg", file));
        media.paths.put(id, file.getAbsolutePath());
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** Answers the gallery request the screen has just made, as the gallery app does. */
    static void pick(Activity screen, Uri picture) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(request.intent, shadowOf(screen).getNextStartedActivity());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Answers the camera request the screen has just made, as a camera app given no output URI does: a small bitmap, no URI. */
    static void capture(Activity screen) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(request.intent, shadowOf(screen).getNextStartedActivity());
        Bitmap thumbnail = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
    }

    /** A picture of a photos app, whose provider gives ids of its own that the media store does not list. */
    static Uri photosApp(String id, String name) throws Exception {
        image(Robolectric.setupContentProvider(MediaStoreRows.class, "photos.app"), id, name);
        return Uri.parse("content://photos.app/pictures/" + id);
    }

    /** A document file in the downloads folder. */
    static File document(String name, byte[] content) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), content);
        return file;
    }
}
