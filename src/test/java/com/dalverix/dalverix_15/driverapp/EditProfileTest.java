/*
 * Drives the edit profile screens against the stub server. A helper stores a session for driver
 * 101 with a chosen car. The tests open EditProfile1 from a duty screen, wait for the profile to
 * load, and walk through EditProfile2 and EditProfile3 to EditProfile5, then check what is shown
 * or what the server holds. Between screens, the list handed on in the dataList extra is read by
 * index. DeviceGallery answers photo, camera and document requests with real files on the emulated
 * storage. Each screen is started by next(), which pops the intent the previous screen queued, so
 * an unread intent would be taken for the next screen.
 */
package com.dalverix.dalverix_15.driverapp;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalverix.dalverix_15.driverapp.Login.EditProfile1;
import com.dalverix.dalverix_15.driverapp.Login.EditProfile2;
import com.dalverix.dalverix_15.driverapp.Login.EditProfile3;
import com.dalverix.dalverix_15.driverapp.Login.EditProfile5;
import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.OnDutyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, EditProfile1 -> 2 -> 3 -> 5 -> d_update_info and the uploads. */
public class EditProfileTest extends AppTestBase {

    @Test
    public void changedPhoneAndNewPhotoReachTheServer() throws Exception {
        // Car 201 for driver 101; the server checks below are keyed by driver 101.
        loggedIn("201");
        OnDutyActivity onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup().get();
        onDuty.findViewById(R.id.img_edit).performClick();
        EditProfile1 first = loaded(next(onDuty, EditProfile1.class));

        DeviceGallery.MediaStoreRows media = DeviceGallery.install();
        first.findViewById(R.id.txt_upload_photo).performClick();
        // pick checks that the screen asked with ACTION_PICK, then hands back the URI of media id
        // 7.
        DeviceGallery.pick(first, DeviceGallery.image(media, "7", "photo.jpg"));

        ((EditText) first.findViewById(R.id.edt_cell_phone)).setText("2125550199");
        final EditProfile5 fifth = toFifth(first);
        fifth.findViewById(R.id.btn_submit).performClick();
        // Success is seen only through the profile_upload_succesfully toast, which appears after
        // the upload answers on another thread.
        waitUntil("profile uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fifth.getString(R.string.profile_upload_succesfully).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        next(fifth, OffDutyActivity.class);
        // The changed phone is stored on the server, and the photo arrived with a non-zero size.
        assertEquals("2125550199", server.driverById("101").get("d_cellular_phone"));
        assertTrue(server.files("101").get("d_image") > 0);
    }

    @Test
    public void carOnDutyIsNotDeleted() throws Exception {
        // Car 203 is put on duty on the server first, so a deletion that includes it must be
        // refused.
        post("on_duty", "d_userid=101&car_id=203");
        loggedIn("203");
        OffDutyActivity map = Robolectric.buildActivity(OffDutyActivity.class).setup().get();
        map.findViewById(R.id.setting1).performClick();
        EditProfile1 first = loaded(next(map, EditProfile1.class));
        final EditProfile3 third = toThird(first);
        third.findViewById(R.id.delete2).performClick();
        third.findViewById(R.id.btn_next).performClick();
        final EditProfile5 fifth = next(third, EditProfile5.class);
        // Submitting with the deletion must keep this screen open and show the
        // car_cannot_be_deleted text somewhere in its window.
        fifth.findViewById(R.id.btn_submit).performClick();
        final String refused = fifth.getString(R.string.car_cannot_be_deleted);
        waitUntil("refusal shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(fifth.getWindow().getDecorView(), refused);
            }
        });
        // No next screen was started, so the profile stays open for correction.
        assertNull(shadowOf(fifth).getNextStartedActivity());

        // Editing again without deleting goes through: the earlier delete is not sent again.
        map.findViewById(R.id.setting1).performClick();
        // A fresh EditProfile1 from the map screen, walked the same way, must now succeed.
        EditProfile1 again = loaded(next(map, EditProfile1.class));
        final EditProfile5 fifthAgain = toFifth(again);
        fifthAgain.findViewById(R.id.btn_submit).performClick();
        waitUntil("profile uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fifthAgain.getString(R.string.profile_upload_succesfully).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Car 203 is still the third car of driver 101 on the server.
        assertEquals("203", server.driverById("101").get("d_car_id3"));
    }

    @Test
    public void emptyFirstNameShowsErrorAndStays() throws Exception {
        loggedIn("201");
        OnDutyActivity onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup().get();
        onDuty.findViewById(R.id.img_edit).performClick();
        EditProfile1 first = loaded(next(onDuty, EditProfile1.class));
        ((EditText) first.findViewById(R.id.edt_first_name)).setText("");
        // Next with an empty first name sets the layout's error text and starts nothing.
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
        // The first name Alex appears only after the profile request answers.
        waitUntil("profile loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditText) first.findViewById(R.id.edt_first_name)).getText().toString().equals("Alex");
            }
        });
        // The stored password comes filled, so Next does not stop on it.
        assertEquals("Alex#2024", ((EditText) first.findViewById(R.id.edt_password)).getText().toString());
        return first;
    }

    private static EditProfile3 toThird(EditProfile1 first) throws Exception {
        first.findViewById(R.id.btn_next).performClick();
        final EditProfile2 second = next(first, EditProfile2.class);
        // Both licence spinners must have entries before Next, so the tap does not come while they
        // are still loading.
        waitUntil("licence lists", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Spinner) second.findViewById(R.id.driver_l_city_spinner2)).getCount() > 0
                        && ((Spinner) second.findViewById(R.id.spinnerCity)).getCount() > 0;
            }
        });
        second.findViewById(R.id.btn_next).performClick();
        final EditProfile3 third = next(second, EditProfile3.class);
        // Waits for the models of each shown car section; see modelsShown.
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
        // A hidden spinner counts as ready; a shown one needs at least one model.
        return !models.isShown() || models.getCount() > 0;
    }

    private static EditProfile5 toFifth(EditProfile1 first) throws Exception {
        EditProfile3 third = toThird(first);
        // No wait is needed after this Next, because next() polls until EditProfile5 is started.
        third.findViewById(R.id.btn_next).performClick();
        return next(third, EditProfile5.class);
    }

    @Test
    public void licenceScreenChecksAndForwardsWhatItShows() throws Exception {
        loggedIn("201");
        OnDutyActivity onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup().get();
        onDuty.findViewById(R.id.img_edit).performClick();
        EditProfile1 first = loaded(next(onDuty, EditProfile1.class));
        first.findViewById(R.id.btn_next).performClick();
        EditProfile2 second = next(first, EditProfile2.class);

        // The stored TLC expiry 12/2030 is checked as shown when focus reaches the vehicle id.
        second.findViewById(R.id.edt_tlc_id).requestFocus();
        // Moving focus is enough to run the expiry check; a valid date leaves the error null.
        assertNull(((TextInputLayout) second.findViewById(R.id.input_layout_tlc_ldate)).getError());

        second.findViewById(R.id.btn_next).performClick();
        // getNextStartedActivity pops the intent, so this reads item 19 of the first tap's list
        // and leaves the queue empty for the second tap.
        assertEquals("4/12/2030", shadowOf(second).getNextStartedActivity().getStringArrayListExtra("dataList").get(19));

        // Back from the cars screen, a corrected licence number goes out with the next tap.
        ((EditText) second.findViewById(R.id.edt_lnumber)).setText("NY7654321");
        second.findViewById(R.id.btn_next).performClick();
        // Only the second tap's intent is left, and its item 13 carries the edited licence number.
        assertEquals("NY7654321", shadowOf(second).getNextStartedActivity().getStringArrayListExtra("dataList").get(13));
    }

    @Test
    public void carsScreenRefusesAnExpiryWithoutYearAndForwardsEdits() throws Exception {
        loggedIn("201");
        OnDutyActivity onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup().get();
        onDuty.findViewById(R.id.img_edit).performClick();
        EditProfile3 third = toThird(loaded(next(onDuty, EditProfile1.class)));

        ((EditText) third.findViewById(R.id.edt_policy_exp_date3)).setText("9/30");
        third.findViewById(R.id.btn_next).performClick();
        // An expiry without a year, like 9/30, blocks Next, so no intent is queued.
        assertNull(shadowOf(third).getNextStartedActivity());
        ((EditText) third.findViewById(R.id.edt_policy_exp_date3)).setText("9/30/2030");
        ((EditText) third.findViewById(R.id.edt_policy_exp_date)).setText("6/30");
        third.findViewById(R.id.btn_next).performClick();
        // Both policy expiry fields are checked: fixing the third still leaves 6/30 in the first,
        // so Next stays blocked.
        assertNull(shadowOf(third).getNextStartedActivity());
        ((EditText) third.findViewById(R.id.edt_policy_exp_date)).setText("6/30/2030");
        third.findViewById(R.id.btn_next).performClick();
        // With both dates complete, Next hands on all 55 entries of the profile list.
        assertEquals(55, shadowOf(third).getNextStartedActivity().getStringArrayListExtra("dataList").size());

        // Back from the last screen, a corrected plate goes out with the next tap.
        ((EditText) third.findViewById(R.id.edtcar_plate)).setText("NYC-9999");
        third.findViewById(R.id.btn_next).performClick();
        // The second tap after editing gives the same 55 entries, with the new plate at item 22.
        ArrayList<String> handed = shadowOf(third).getNextStartedActivity().getStringArrayListExtra("dataList");
        assertEquals(55, handed.size());
        assertEquals("NYC-9999", handed.get(22));
    }

    @Test
    public void failedCarTypesRequestClosesTheLoadingDialog() throws Exception {
        // API is a static field, so the change holds for the whole process; finally restores it so
        // later tests use the working page.
        String api = MainActivity.API;
        // No page is served at this address, so the server answers 404.
        MainActivity.API = api.replace("index.php", "missing.php");
        try {
            // The screen's request now gets a 404; a toast must appear and the loading dialog must
            // be closed, not left showing.
            Robolectric.buildActivity(EditProfile3.class).setup();
            waitUntil("the failure shown", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            MainActivity.API = api;
        }
    }

    @Test
    public void cameraPhotoPdfAndPhotosAppPictureReachTheServer() throws Exception {
        loggedIn("201");
        OnDutyActivity onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup().get();
        onDuty.findViewById(R.id.img_edit).performClick();
        EditProfile3 third = toThird(loaded(next(onDuty, EditProfile1.class)));
        third.findViewById(R.id.btn_next).performClick();
        // System.out is captured only while EditProfile5 starts, and the console is restored even
        // if next() fails.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        final EditProfile5 fifth;
        try {
            fifth = next(third, EditProfile5.class);
        } finally {
            System.setOut(console);
        }
        // The stored password Alex#2024 must not appear in what that start printed.
        assertFalse(printed.toString().contains("Alex#2024"));

        // Installs the media store for the camera and photos-app answers below.
        DeviceGallery.install();
        fifth.findViewById(R.id.layout_upload).performClick();
        // lay_cam asks for the camera, capture answers with an 8x6 bitmap and no URI, and keep
        // confirms the choice in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_cam).performClick();
        DeviceGallery.capture(fifth);
        ShadowDialog.getLatestDialog().findViewById(R.id.keep).performClick();
        fifth.findViewById(R.id.layout_upload_insurancedeclaration).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_doc).performClick();
        // The photos app URI carries an id the media store does not list, so the picture can be
        // read only through that app's own provider.
        DeviceGallery.pick(fifth, DeviceGallery.photosApp("90", "declaration.jpg"));
        ShadowDialog.getLatestDialog().findViewById(R.id.keep).performClick();
        byte[] pdf = "%PDF-1.4 liability policy".getBytes("UTF-8");
        fifth.findViewById(R.id.layout_upload_insuranceliability).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_doc).performClick();
        // Pops the document pick the screen started, which stays unanswered, so next() later finds
        // OffDutyActivity rather than this intent.
        shadowOf(fifth).getNextStartedActivity();
        // What the screen does with a picked pdf where the gallery's answer decodes to no bitmap
        // (before Android 10; this host's ImageDecoder decodes anything).
        fifth.encodeDocument(DeviceGallery.document("liability.pdf", pdf));
        fifth.findViewById(R.id.btn_submit).performClick();

        next(fifth, OffDutyActivity.class);
        assertEquals(fifth.getString(R.string.profile_upload_succesfully), ShadowToast.getTextOfLatestToast());
        Map<String, Integer> files = server.files("101");
        // The pdf is 25 bytes and the server must hold exactly 25; the camera and photos-app
        // pictures only need a non-zero size.
        assertEquals(Integer.valueOf(pdf.length), files.get("d_insurance_liability"));
        assertTrue(files.get("d_fh1") > 0);
        assertTrue(files.get("d_insurance_declaration") > 0);
    }

    @Test
    public void photoDeletedBeforeSubmittingIsNotReportedAsUploaded() throws Exception {
        // Makes BitmapFactory give no bitmap for data it cannot decode, so a missing file is not
        // read as a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        loggedIn("201");
        OnDutyActivity onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup().get();
        onDuty.findViewById(R.id.img_edit).performClick();
        EditProfile1 first = loaded(next(onDuty, EditProfile1.class));
        first.findViewById(R.id.txt_upload_photo).performClick();
        DeviceGallery.pick(first, DeviceGallery.image(DeviceGallery.install(), "7", "photo.jpg"));
        EditProfile5 fifth = toFifth(first);
        // The picked photo file is removed after the walk and before Submit.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpg").delete());
        fifth.findViewById(R.id.btn_submit).performClick();

        next(fifth, OffDutyActivity.class);
        // Submit still leads to OffDutyActivity, but the toast reports problem_image_try_again
        // instead of success.
        assertEquals(fifth.getString(R.string.problem_image_try_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesBeforeThePushTokenIsGenerated() throws Exception {
        // getToken() answers null for this test; pushTokenGenerated() resets it afterwards.
        noPushTokenYet();
        loggedIn("201");
        OnDutyActivity onDuty = Robolectric.buildActivity(OnDutyActivity.class).setup().get();
        onDuty.findViewById(R.id.img_edit).performClick();
        EditProfile1 first = loaded(next(onDuty, EditProfile1.class));
        ((EditText) first.findViewById(R.id.edt_cell_phone)).setText("2125550199");
        EditProfile5 fifth = toFifth(first);
        fifth.findViewById(R.id.btn_submit).performClick();

        next(fifth, OffDutyActivity.class);
        // The changed phone still reaches the server without a push token.
        assertEquals("2125550199", server.driverById("101").get("d_cellular_phone"));
    }
}
