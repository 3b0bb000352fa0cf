/*
 * Exercises the five-step driver signup, from the personal details screen through licences, car
 * and insurance, to bank details and document uploads, plus login with the new account. Some tests
 * walk the whole flow from LoginActivity's register button through fillAllSteps. Others build a
 * single step directly with an Intent carrying the "dataList" extra, the ArrayList in which each
 * step passes its collected values forward. RegistrationActivity1.dataArray is static and outlives
 * a test, so freshProcess empties it before each one. The assertions read the server field's
 * driver, car and file records, toasts, snackbar text and log tags.
 */
package com.dalverix.dalverix_15.driverapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Login.FifthRegistration1;
import com.dalverix.dalverix_15.driverapp.Login.FourthRegistration1;
import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.Login.RegistrationActivity1;
import com.dalverix.dalverix_15.driverapp.Login.SecondRegistration1;
import com.dalverix.dalverix_15.driverapp.Login.ThirdRegistration1;
import com.dalverix.dalverix_15.driverapp.Main.OnDutyActivity;
import com.dalverix.dalverix_15.driverapp.Main.TermsAndConditionWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTestBase {

    /**
     * Media-store rows for the fake gallery; each test gets a fresh set in freshProcess, and
     * DeviceGallery.image adds pictures to it.
     */
    private DeviceGallery.MediaStoreRows media;
    /**
     * The current year plus one, so every expiry date typed into the forms lies in the future
     * whenever the tests run.
     */
    private final String nextYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);

    @Before
    public void freshProcess() {
        // A new process starts with the registration list empty.
        RegistrationActivity1.dataArray.clear();
        // The install is repeated per test so pictures picked in one test cannot be found by
        // another.
        media = DeviceGallery.install();
    }

    @Test
    public void newDriverRegistersThroughAllScreensThenLogsIn() throws Exception {
        final FifthRegistration1 last = fillAllSteps("dana.new");
        // The terms link is clicked again on every poll until an activity start is recorded.
        // peekNextStartedActivity leaves that start in place, so next can then check it.
        waitUntil("terms link", () -> {
            last.findViewById(R.id.termsAndConditionText).performClick();
            return shadowOf(last).peekNextStartedActivity() != null;
        });
        next(last, TermsAndConditionWebView.class);
        ((CheckBox) last.findViewById(R.id.checkbox)).setChecked(true);
        last.findViewById(R.id.btn_submit).performClick();

        // A successful submit is expected to go back to LoginActivity, not straight to the map.
        LoginActivity again = next(last, LoginActivity.class);
        assertEquals(last.getString(R.string.registration_successful), ShadowToast.getTextOfLatestToast());
        Map<String, String> driver = server.driver("dana.new");
        assertEquals("Dana", driver.get("d_firstname"));
        assertEquals("Brooklyn", driver.get("d_city"));
        assertEquals("D1234567", driver.get("d_dl_number"));
        assertEquals("Safe Ride Mutual", driver.get("d_ins_name1"));
        assertEquals("First Bank", driver.get("d_bank_name"));
        // The driver record refers to the car by id, so the plate typed on the car step is looked
        // up through d_car_id1.
        assertEquals("NYC-4411", server.car(driver.get("d_car_id1")).get("d_car_plate"));
        // Only one car was entered, so the second car slot must stay absent rather than hold an
        // empty value.
        assertNull(driver.get("d_car_id2"));
        // The keys are compared as an ordered list, so the server must keep the files in the order
        // they were received. The list holds the six document slots followed by the portrait as
        // d_image.
        assertEquals(Arrays.asList("d_fh1", "d_insurance_liability", "d_insurance_declaration", "d_driver_license",
                "d_tlc_car_permit", "d_tlc_license", "d_image"), new ArrayList<>(server.files(driver.get("id")).keySet()));
        // Every uploaded file must have arrived with at least one byte.
        for (int size : server.files(driver.get("id")).values()) {
            assertTrue(size > 0);
        }

        // The password is the one fillPersonal typed, so this proves the account made by the
        // signup can log in.
        type(again, R.id.edittxt_username, "dana.new");
        type(again, R.id.edittxt_password, "Dana#2025");
        again.findViewById(R.id.btn_login).performClick();
        next(again, OnDutyActivity.class);
    }

    @Test
    public void emptyRequiredFieldShowsItsErrorAndStays() throws Exception {
        // Built on its own, with no login screen before it; the registration list starts empty
        // thanks to freshProcess.
        RegistrationActivity1 personal = Robolectric.buildActivity(RegistrationActivity1.class).setup().get();
        fillPersonal(personal, "dana.new");
        // Clears just the cell phone after a full fill, so it is the only required field left
        // empty.
        type(personal, R.id.edt_cell_phone, "");
        personal.findViewById(R.id.btn_next).performClick();
        // Gives any validation posted to the main looper time to run before the error is read.
        idleFor(500);
        assertEquals(personal.getString(R.string.personal_enter_cell_phone),
                String.valueOf(((TextInputLayout) personal.findViewById(R.id.input_layout_cell_phone)).getError()));
        // Only the empty field gets an error; a valid first name keeps a null error.
        assertNull(((TextInputLayout) personal.findViewById(R.id.input_layout_first_name)).getError());
        assertNull(shadowOf(personal).getNextStartedActivity());
        // A refused step must add nothing to the shared list, or a retry would append duplicates.
        assertTrue(RegistrationActivity1.dataArray.isEmpty());
    }

    @Test
    public void takenUsernameIsRefusedWithTheServersMessage() throws Exception {
        // "alex.driver" already belongs to driver 101 on the server, so this signup must be
        // refused.
        final FifthRegistration1 last = fillAllSteps("alex.driver");
        ((CheckBox) last.findViewById(R.id.checkbox)).setChecked(true);
        last.findViewById(R.id.btn_submit).performClick();

        // The snackbar's text view is found through the activity's view tree; the wait ends only
        // when it shows the server's exact message.
        waitUntil("the server's message", () -> last.findViewById(R.id.snackbar_text) != null
                && "Username Already Exist".equals(((TextView) last.findViewById(R.id.snackbar_text)).getText().toString()));
        // One more second of idling lets a delayed navigation or finish() happen before the checks
        // below.
        idleFor(1000);
        assertNull(shadowOf(last).getNextStartedActivity());
        assertFalse(last.isFinishing());
        // The existing account keeps its id and first name; the refused signup did not overwrite
        // it.
        assertEquals("101", server.driver("alex.driver").get("id"));
        assertEquals("Alex", server.driver("alex.driver").get("d_firstname"));
    }

    @Test
    public void insuranceStepAppendsItsFieldsAndOpensTheLastStep() throws Exception {
        // Forty-four placeholder values stand in the list for what the earlier steps collected, so
        // this step's three fields must land at indexes 44 to 46.
        ArrayList<String> earlier = new ArrayList<>();
        for (int i = 0; i < 44; i++) {
            earlier.add("value" + i);
        }
        Intent start = new Intent().putStringArrayListExtra("dataList", earlier);
        FourthRegistration1 insurance = Robolectric.buildActivity(FourthRegistration1.class, start).setup().get();
        type(insurance, R.id.edt_insurance_cname, "Safe Ride Mutual");
        insurance.findViewById(R.id.edt_policy_number).requestFocus();
        type(insurance, R.id.edt_policy_number, "P-9001");
        // The date is typed with dashes and a trailing space, and it must be forwarded exactly as
        // typed.
        type(insurance, R.id.edt_policy_exp_date, "3-1-" + nextYear + " ");
        insurance.findViewById(R.id.btn_next).performClick();

        Intent started = shadowOf(insurance).getNextStartedActivity();
        assertEquals(FifthRegistration1.class.getName(), started.getComponent().getClassName());
        ArrayList<String> handed = started.getStringArrayListExtra("dataList");
        // 44 incoming entries plus company, policy number and expiry date make 47.
        assertEquals(47, handed.size());
        assertEquals(Arrays.asList("Safe Ride Mutual", "P-9001", "3-1-" + nextYear + " "), handed.subList(44, 47));
    }

    /** Goes from LoginActivity's register button through every step, ready to submit on the last one. */
    private FifthRegistration1 fillAllSteps(String username) throws Exception {
        // The permissions LoginActivity asks for, granted on an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.PROCESS_OUTGOING_CALLS);
        // Built only after the permissions are granted, so LoginActivity finds them held and goes
        // straight to its buttons.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        RegistrationActivity1 personal = next(login, RegistrationActivity1.class);
        fillPersonal(personal, username);
        // The upload link opens the picker, and DeviceGallery.pick answers it with media row "11"
        // as the portrait.
        personal.findViewById(R.id.txt_upload_photo).performClick();
        DeviceGallery.pick(personal, DeviceGallery.image(media, "11", "portrait.jpg"));
        personal.findViewById(R.id.btn_next).performClick();

        final SecondRegistration1 licences = next(personal, SecondRegistration1.class);
        // The country, state and city lists load asynchronously, so the loop waits until both
        // spinners hold entries before typing.
        waitUntil("country, state and city lists", () -> spinner(licences, R.id.driver_l_city_spinner2).getCount() > 0
                && spinner(licences, R.id.spinnerCity).getCount() > 0);
        type(licences, R.id.edt_lnumber, "D1234567");
        type(licences, R.id.edt_lexp_date, "7/15/" + nextYear);
        type(licences, R.id.edt_tlc_lnumber, "T7654321");
        type(licences, R.id.edt_tlc_ldate, "6/" + nextYear);
        type(licences, R.id.edt_tlc_id, "V100");
        type(licences, R.id.edt_ldescription, "Class D");
        licences.findViewById(R.id.btn_next).performClick();

        final ThirdRegistration1 cars = next(licences, ThirdRegistration1.class);
        // Car types, years and models also arrive asynchronously; picking a car needs all three
        // spinners filled.
        waitUntil("car types, years, makes and models", () -> spinner(cars, R.id.car_type).getCount() > 0
                && spinner(cars, R.id.spinner_caryear).getCount() > 0 && spinner(cars, R.id.spinner_carmodel).getCount() > 0);
        type(cars, R.id.edtcar_plate, "NYC-4411");
        type(cars, R.id.edtcar_ecolor, "Black");
        type(cars, R.id.edtcar_icolor, "Grey");
        type(cars, R.id.edtcar_vin, "1HGCM82633A004352");
        type(cars, R.id.edt_insurance_cname, "Safe Ride Mutual");
        type(cars, R.id.edt_policy_number, "P-9001");
        type(cars, R.id.edt_policy_exp_date, "3/1/" + nextYear);
        cars.findViewById(R.id.btn_next).performClick();

        FifthRegistration1 last = next(cars, FifthRegistration1.class);
        type(last, R.id.edt_bank_name, "First Bank");
        type(last, R.id.edt_bank_number, "021000021");
        type(last, R.id.edt_bank_account_number, "000123456789");
        type(last, R.id.edt_banK_account_name, "Dana New");
        // The six document slots, in the order their rows are clicked below.
        int[] rows = {R.id.layout_upload, R.id.layout_upload_insuranceliability, R.id.layout_upload_insurancedeclaration,
                R.id.layout_upload_driverlicense, R.id.layout_upload_tlclicense, R.id.layout_upload_carpermit};
        // Each pass opens the slot's chooser dialog, chooses the document option, answers the
        // picker with media id 20 + i and file documenti.jpg, then taps keep. For example, i = 2
        // fills the insurance declaration slot with id "22" and document2.jpg.
        for (int i = 0; i < rows.length; i++) {
            last.findViewById(rows[i]).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.lay_doc).performClick();
            DeviceGallery.pick(last, DeviceGallery.image(media, String.valueOf(20 + i), "document" + i + ".jpg"));
            ShadowDialog.getLatestDialog().findViewById(R.id.keep).performClick();
        }
        return last;
    }

    /**
     * Fills every field of the personal details step with valid values; only the username varies,
     * so the taken-name test can reuse it.
     */
    private void fillPersonal(Activity screen, String username) {
        type(screen, R.id.edt_first_name, "Dana");
        type(screen, R.id.edt_last_name, "New");
        type(screen, R.id.edt_address1, "12 Main Street");
        type(screen, R.id.edt_address2, "Apt 4");
        type(screen, R.id.edt_city, "Brooklyn");
        type(screen, R.id.edt_state, "New York");
        type(screen, R.id.edt_zipcode, "11201");
        type(screen, R.id.edt_cell_phone, "7185550100");
        type(screen, R.id.edt_dob, "4/2/1990");
        type(screen, R.id.edt_ssn, "123-45-6789");
        type(screen, R.id.edt_username, username);
        type(screen, R.id.edt_password, "Dana#2025");
        type(screen, R.id.edt_email, "dana@example.org");
    }

    /**
     * setText sets the field directly, with no key events, so listeners that watch typing see one
     * change.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * A cast helper so the wait conditions can read a spinner's item count in one expression.
     */
    private static Spinner spinner(Activity screen, int id) {
        return (Spinner) screen.findViewById(id);
    }

    @Test
    public void cameraPhotoPdfAndPhotosAppPictureReachTheServer() throws Exception {
        // Starts from a fully filled last step, then replaces three slots using the camera, a
        // photos app and a pdf.
        final FifthRegistration1 last = fillAllSteps("dana.new");
        last.findViewById(R.id.layout_upload).performClick();
        // lay_cam chooses the camera instead of the gallery; DeviceGallery.capture answers the
        // camera intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_cam).performClick();
        DeviceGallery.capture(last);
        ShadowDialog.getLatestDialog().findViewById(R.id.keep).performClick();
        last.findViewById(R.id.layout_upload_insurancedeclaration).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_doc).performClick();
        DeviceGallery.pick(last, DeviceGallery.photosApp("90", "declaration.jpg"));
        ShadowDialog.getLatestDialog().findViewById(R.id.keep).performClick();
        byte[] pdf = "%PDF-1.4 liability policy".getBytes("UTF-8");
        last.findViewById(R.id.layout_upload_insuranceliability).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_doc).performClick();
        // Consumes the picker intent that lay_doc started, so it is not left pending when the pdf
        // is handed in directly below.
        shadowOf(last).getNextStartedActivity();
        // What the screen does with a picked pdf where the gallery's answer decodes to no bitmap
        // (before Android 10; this host's ImageDecoder decodes anything).
        last.encodeDocument(DeviceGallery.document("liability.pdf", pdf));
        ((CheckBox) last.findViewById(R.id.checkbox)).setChecked(true);
        last.findViewById(R.id.btn_submit).performClick();

        // The FH1 photo still counts after a document was picked for another slot.
        assertEquals(last.getString(R.string.fh_done), ((EditText) last.findViewById(R.id.edt_upl_doc)).getText().toString());
        // The mixed sources must still produce a successful registration and the same toast.
        next(last, LoginActivity.class);
        assertEquals(last.getString(R.string.registration_successful), ShadowToast.getTextOfLatestToast());
        Map<String, Integer> files = server.files(server.driver("dana.new").get("id"));
        // The stored liability file is exactly as long as the pdf bytes, so the document went up
        // unchanged and was not re-encoded as an image.
        assertEquals(Integer.valueOf(pdf.length), files.get("d_insurance_liability"));
        assertTrue(files.get("d_fh1") > 0);
        assertTrue(files.get("d_insurance_declaration") > 0);
    }

    @Test
    public void returningToTheLastStepKeepsItsDocumentsAndLogsNoPersonalData() throws Exception {
        // Backs out of the filled last step and builds a new instance with no intent; the
        // documents must come back from stored state.
        fillAllSteps("dana.new").onBackPressed();
        final FifthRegistration1 again = Robolectric.buildActivity(FifthRegistration1.class).setup().get();
        ((CheckBox) again.findViewById(R.id.checkbox)).setChecked(true);
        again.findViewById(R.id.btn_submit).performClick();

        // The select_valid_document toast would mean the new instance lost the picked documents.
        assertFalse(again.getString(R.string.select_valid_document).equals(ShadowToast.getTextOfLatestToast()));
        next(again, LoginActivity.class);
        assertEquals(again.getString(R.string.registration_successful), ShadowToast.getTextOfLatestToast());
        // These log tags print the registration list; none may contain the SSN, password or bank
        // account number typed earlier.
        for (String tag : new String[]{"dataArray 2", "dataArray 3", "Car List", "dataArray 5", "dataArray on back 5"}) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                assertFalse(item.msg.contains("123-45-6789") || item.msg.contains("Dana#2025") || item.msg.contains("000123456789"));
            }
        }
    }

    @Test
    public void registersBeforeThePushTokenIsGenerated() throws Exception {
        // Makes the push token unavailable before registration starts.
        noPushTokenYet();
        FifthRegistration1 last = fillAllSteps("dana.new");
        ((CheckBox) last.findViewById(R.id.checkbox)).setChecked(true);
        last.findViewById(R.id.btn_submit).performClick();

        next(last, LoginActivity.class);
        // With no token, the registration still goes through and sends regid as an empty string.
        assertEquals("", server.driver("dana.new").get("regid"));
    }

    @Test
    public void pictureDeletedBeforeSubmittingIsNotReportedAsUploaded() throws Exception {
        // With invalid image data refused, Robolectric's BitmapFactory returns null for a file it
        // cannot decode, so a deleted picture cannot decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        FifthRegistration1 last = fillAllSteps("dana.new");
        // document2.jpg is the third row clicked in fillAllSteps, the insurance declaration slot.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "document2.jpg").delete());
        ((CheckBox) last.findViewById(R.id.checkbox)).setChecked(true);
        last.findViewById(R.id.btn_submit).performClick();

        // Registration still finishes, but warns with problem_image_try_again instead of failing.
        next(last, LoginActivity.class);
        assertEquals(last.getString(R.string.problem_image_try_again), ShadowToast.getTextOfLatestToast());
        // The missing picture must not be stored on the server as an upload.
        assertNull(server.files(server.driver("dana.new").get("id")).get("d_insurance_declaration"));
    }

    @Test
    public void insuranceStepForwardsCorrectedFieldsOnALaterNext() throws Exception {
        ArrayList<String> earlier = new ArrayList<>();
        for (int i = 0; i < 44; i++) {
            earlier.add("value" + i);
        }
        // System.out is captured while the screen starts and restored in finally, so a failing
        // setup still leaves later output on the console.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        FourthRegistration1 insurance;
        try {
            insurance = Robolectric.buildActivity(FourthRegistration1.class, new Intent().putStringArrayListExtra("dataList", earlier)).setup().get();
        } finally {
            System.setOut(console);
        }
        // The incoming list must not be printed, so an earlier step's values never reach the
        // console.
        assertFalse(printed.toString().contains("value11"));
        type(insurance, R.id.edt_insurance_cname, "Safe Ride Mutual");
        insurance.findViewById(R.id.edt_policy_number).requestFocus();
        type(insurance, R.id.edt_policy_number, "P-9001");
        type(insurance, R.id.edt_policy_exp_date, "3-1-" + nextYear + " ");
        insurance.findViewById(R.id.btn_next).performClick();
        // Consumes the first start so the next read returns only the start made after the
        // corrections.
        shadowOf(insurance).getNextStartedActivity();

        // Back on this step the driver corrects the company and the policy number.
        type(insurance, R.id.edt_insurance_cname, "Safe Ride Mutual Inc");
        type(insurance, R.id.edt_policy_number, "P-9002");
        insurance.findViewById(R.id.btn_next).performClick();
        ArrayList<String> handed = shadowOf(insurance).getNextStartedActivity().getStringArrayListExtra("dataList");
        // subList(44, size) must hold exactly the three corrected values, so a second next
        // replaces the step's earlier entries instead of appending three more.
        assertEquals(Arrays.asList("Safe Ride Mutual Inc", "P-9002", "3-1-" + nextYear + " "), handed.subList(44, handed.size()));
    }

    @Test
    public void portraitFromAPhotosAppIsKeptForTheUpload() throws Exception {
        // Starts the personal step on its own; only the portrait pick is under test.
        RegistrationActivity1 personal = Robolectric.buildActivity(RegistrationActivity1.class).setup().get();
        personal.findViewById(R.id.txt_upload_photo).performClick();
        DeviceGallery.pick(personal, DeviceGallery.photosApp("12", "portrait.jpg"));
        // The picked portrait's local path is kept in preferences under STORED_IMAGE for the later
        // upload.
        String kept = personal.getSharedPreferences("MyShredPref", Activity.MODE_PRIVATE).getString("STORED_IMAGE", null);
        // The file at that path must exist with content, so the photos app's picture was copied to
        // a readable file.
        assertTrue(new File(kept).length() > 0);
    }
}
