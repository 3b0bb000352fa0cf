/*
 * Exercises LoginActivity against the shared test server. openLogin stores a device id in the
 * app's prefs, grants the permissions and builds the screen into the login field. submit then
 * types the credentials and clicks. Results show up as snackbars, toasts, dialogs, a started
 * OnDutyActivity, stored prefs and the server's driver record. Two device ids let one test play a
 * second phone that takes over a session through a mailed code.
 */
package com.dalverix.dalverix_15.driverapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.Main.OnDutyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, and take over a session held on another device. */
public class LoginTest extends AppTestBase {

    /** What LoginActivity asks for at start; the driver allows them. */
    static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.PROCESS_OUTGOING_CALLS};

    /**
     * Set by openLogin and used by submit and both waits, so each test must call openLogin first.
     */
    private LoginActivity login;

    private LoginActivity openLogin(String androidId) {
        // The device id is stored before the activity is built, so the login carries the id the
        // test chose: device-a or device-b.
        prefs().edit().putString("android_id", androidId).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login;
    }

    /**
     * The same prefs file the app writes, read back to check what a login stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
    }

    /**
     * setText replaces both fields, so repeated submits in one test never carry over old text.
     */
    private void submit(String username, String password) {
        ((EditText) login.findViewById(R.id.edittxt_username)).setText(username);
        ((EditText) login.findViewById(R.id.edittxt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private void waitForText(final int text) throws Exception {
        // Resolves the string once; the poll compares it with any text shown in the window's view
        // tree.
        final String expected = login.getString(text);
        waitUntil(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idleFor(100); // lets the shown snackbar slide out for the next one
                return shows(login.getWindow().getDecorView(), expected);
            }
        });
        // It runs out before the next login: one that ends just as it times out would wait behind it.
        idleFor(3500);
    }

    @Test
    public void approvedDriverLandsOnDuty() throws Exception {
        openLogin("device-a");
        submit("alex.driver", "Alex#2024");
        // An approved login must land on the on-duty screen with its on-duty button present.
        OnDutyActivity onDuty = next(login, OnDutyActivity.class);
        assertNotNull(onDuty.findViewById(R.id.txt_onduty));
        // A successful login stores the driver's id, the car id and an approved status, and the
        // server binds the driver to this device.
        assertEquals("101", prefs().getString("DriverID", null));
        assertEquals("203", prefs().getString("CarIDServer", null));
        assertTrue(prefs().getBoolean("DriverStatus", false));
        assertEquals("device-a", server.driverById("101").get("device_id"));
    }

    @Test
    public void refusedDriversSeeTheirMessages() throws Exception {
        openLogin("device-a");
        // Three refused logins on one screen: wrong password, then a driver not yet approved, then
        // one suspended. The wait and pause in waitForText stop each snackbar from masking the
        // next.
        submit("alex.driver", "wrong");
        waitForText(R.string.username_or_password_wrong);
        submit("nina.new", "Nina#2024");
        waitForText(R.string.driver_not_approved);
        submit("sam.stopped", "Sam#2024");
        waitForText(R.string.suspended_by_admin);
        // No refusal may leave a driver id behind.
        assertEquals(null, prefs().getString("DriverID", null));
    }

    @Test
    public void emptyFieldsShowTheirErrors() {
        openLogin("device-a");
        // Empty fields are refused on the form itself, each on its own input layout. The username
        // check uses the enter_mobile_number text.
        submit("", "Alex#2024");
        TextInputLayout username = (TextInputLayout) login.findViewById(R.id.input_edittxt_username);
        assertEquals(login.getString(R.string.enter_mobile_number), String.valueOf(username.getError()));
        submit("alex.driver", "");
        TextInputLayout password = (TextInputLayout) login.findViewById(R.id.input_edittxt_password);
        assertEquals(login.getString(R.string.enter_password), String.valueOf(password.getError()));
    }

    @Test
    public void backLeavesForTheHomeScreen() {
        openLogin("device-a");
        // Back finishes the login screen and starts a home-category intent instead of returning to
        // an earlier activity.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(shadowOf(login).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void secondDeviceTakesOverWithMailedCode() throws Exception {
        // Logs the driver in on device-a straight on the server, so device-b's login finds the
        // account held elsewhere; the body is form-encoded, so the '#' in the password is sent as
        // %23.
        post("d_login", "d_username=alex.driver&d_password=Alex%232024&regid=x&base_id=53&device_type=android&device_id=device-a");
        openLogin("device-b");
        submit("alex.driver", "Alex#2024");
        waitUntil("already logged in dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.bAccept) != null;
            }
        });
        // Accepting the takeover leads to a dialog that asks for a code, and the server records
        // the mail that carries it.
        ShadowDialog.getLatestDialog().findViewById(R.id.bAccept).performClick();
        waitUntil("code dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.code) != null;
            }
        });
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        String code = server.lastMailedCode();
        assertEquals(6, code.length());
        EditText field = (EditText) codeDialog.findViewById(R.id.code);

        // Types a code that must be wrong because its first digit differs. For example, a mailed
        // 123456 starts with "1", so 222222 is typed; a mailed 987654 gets 111111.
        field.setText(code.startsWith("1") ? "222222" : "111111");
        codeDialog.findViewById(R.id.btn_reply).performClick();
        waitForToast(R.string.wrong_code);

        field.setText(code);
        codeDialog.findViewById(R.id.btn_reply).performClick();
        waitForToast(R.string.you_can_login_now);
        // The right code frees the account, leaving no device on the server, but it does not log
        // device-b in.
        assertEquals(null, server.driverById("101").get("device_id"));

        // The same screen then logs in normally, and the server now binds the driver to device-b.
        submit("alex.driver", "Alex#2024");
        next(login, OnDutyActivity.class);
        assertEquals("device-b", server.driverById("101").get("device_id"));
    }

    private void waitForToast(int text) throws Exception {
        // Toasts are read through the shadow rather than the view tree, unlike waitForText.
        final String expected = login.getString(text);
        waitUntil(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void loginBeforeThePushTokenIsGeneratedLandsOnDuty() throws Exception {
        noPushTokenYet();
        openLogin("device-a");
        submit("alex.driver", "Alex#2024");
        next(login, OnDutyActivity.class);
        // With no token yet the login still succeeds, and the server stores an empty regid.
        assertEquals("", server.driverById("101").get("regid"));
    }
}
