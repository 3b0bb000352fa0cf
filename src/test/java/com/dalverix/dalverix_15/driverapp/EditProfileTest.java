package com.dalverix.dalverix_15.driverapp;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Login.EditProfile1;
import com.dalverix.dalverix_15.driverapp.Login.EditProfile2;
import com.dalverix.dalverix_15.driverapp.Login.EditProfile3;
import com.dalverix.dalverix_15.driverapp.Login.EditProfile5;
import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.OnDutyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: edit profile, EditProfile1 -> 2 -> 3 -> 5 -> d_update_info and the uploads. */
public class EditProfileTest extends AppTestBase {

    @Test
    public void changedPhoneAndNewPhotoReachTheServer() throws Exception {
        loggedIn("201");
        OnDutyActivity onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup().get();
        onDuty.findViewById(R.id.img_edit).performClick();
        EditProfile1 first = loaded(next(onDuty, EditProfile1.class));

        File photo = File.createTempFile("photo", ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        MediaProvider.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        first.findViewById(R.id.txt_upload_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ((EditText) first.findViewById(R.id.edt_password)).setText("Alex#2024");
        ((EditText) first.findViewById(R.id.edt_cell_phone)).setText("2125550199");
        final EditProfile5 fifth = toFifth(first);
        fifth.findViewById(R.id.btn_submit).performClick();
        waitUntil("profile uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fifth.getString(R.string.profile_upload_succesfully).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        next(fifth, OffDutyActivity.class);
        assertEquals("2125550199", server.driverById("101").get("d_cellular_phone"));
        assertTrue(server.files("101").get("d_image") > 0);
    }

    @Test
    public void carOnDutyIsNotDeleted() throws Exception {
        post("on_duty", "d_userid=101&car_id=203");
        loggedIn("203");
        OffDutyActivity map = Robolectric.buildActivity(OffDutyActivity.class).setup().get();
        map.findViewById(R.id.setting1).performClick();
        EditProfile1 first = loaded(next(map, EditProfile1.class));
        ((EditText) first.findViewById(R.id.edt_password)).setText("Alex#2024");
        final EditProfile3 third = toThird(first);
        third.findViewById(R.id.delete2).performClick();
        third.findViewById(R.id.btn_next).performClick();
        final EditProfile5 fifth = next(third, EditProfile5.class);
        fifth.findViewById(R.id.btn_submit).performClick();
        final String refused = fifth.getString(R.string.car_cannot_be_deleted);
        waitUntil("refusal shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(fifth.getWindow().getDecorView(), refused);
            }
        });
        assertNull(shadowOf(fifth).getNextStartedActivity());

        // Editing again without deleting goes through: the earlier delete is not sent again.
        map.findViewById(R.id.setting1).performClick();
        EditProfile1 again = loaded(next(map, EditProfile1.class));
        ((EditText) again.findViewById(R.id.edt_password)).setText("Alex#2024");
        final EditProfile5 fifthAgain = toFifth(again);
        fifthAgain.findViewById(R.id.btn_submit).performClick();
        waitUntil("profile uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fifthAgain.getString(R.string.profile_upload_succesfully).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("203", server.driverById("101").get("d_car_id3"));
    }

    @Test
    public void emptyFirstNameShowsErrorAndStays() throws Exception {
        loggedIn("201");
        OnDutyActivity onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup().get();
        onDuty.findViewById(R.id.img_edit).performClick();
        EditProfile1 first = loaded(next(onDuty, EditProfile1.class));
        ((EditText) first.findViewById(R.id.edt_password)).setText("Alex#2024");
        ((EditText) first.findViewById(R.id.edt_first_name)).setText("");
        first.findViewById(R.id.btn_next).performClick();
        assertEquals(first.getString(R.string.personal_enter_first_name),
                ((TextInputLayout) first.findViewById(R.id.input_layout_first_name)).getError().toString());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    /** The session LoginActivity leaves behind. */
    private static void loggedIn(String carId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyShredPref", Context.MODE_PRIVATE).edit()
                .putString("DriverID", "101").putBoolean("DriverStatus", true).putString("CarIDServer", carId).commit();
    }

    private static EditProfile1 loaded(final EditProfile1 first) throws Exception {
        waitUntil("profile loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditText) first.findViewById(R.id.edt_first_name)).getText().toString().equals("Alex");
            }
        });
        return first;
    }

    private static EditProfile3 toThird(EditProfile1 first) throws Exception {
        first.findViewById(R.id.btn_next).performClick();
        final EditProfile2 second = next(first, EditProfile2.class);
        waitUntil("licence lists", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Spinner) second.findViewById(R.id.driver_l_city_spinner2)).getCount() > 0
                        && ((Spinner) second.findViewById(R.id.spinnerCity)).getCount() > 0;
            }
        });
        second.findViewById(R.id.btn_next).performClick();
        final EditProfile3 third = next(second, EditProfile3.class);
        waitUntil("cars loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modelsShown(third, R.id.spinner_carmodel) && modelsShown(third, R.id.spinner_carmodel2)
                        && modelsShown(third, R.id.spinner_carmodel3);
            }
        });
        return third;
    }

    /** A hidden car section loads its models only once it is shown. */
    private static boolean modelsShown(Activity third, int spinnerId) {
        Spinner models = (Spinner) third.findViewById(spinnerId);
        return !models.isShown() || models.getCount() > 0;
    }

    private static EditProfile5 toFifth(EditProfile1 first) throws Exception {
        EditProfile3 third = toThird(first);
        third.findViewById(R.id.btn_next).performClick();
        return next(third, EditProfile5.class);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A request to the stub server as the app sends it (a form POST). */
    private static void post(String flag, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + "?flag=" + flag).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }

    /** The device's media store: one picked image, stored at {@link #path}. */
    public static class MediaProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"document_id", "_data"});
            cursor.addRow(new Object[]{"image:7", path});
            return cursor;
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
}
