/*
 * Drives the forgot-password screen from the login screen. Each test reaches ForgotPassword
 * through open, submits a name, then checks the toast, the field error and the mails recorded by
 * the shared server. The outcome only shows after background work, so waitForToast polls instead
 * of asserting at once. A mail goes out only for a known username, and it goes to the account's
 * stored address.
 */
package com.dalverix.dalverix_15.driverapp;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;
import com.dalverix.dalverix_15.driverapp.Main.ForgotPassword;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password, from the login screen. */
public class ForgotPasswordTest extends AppTestBase {

    /**
     * Granting LoginTest.PERMISSIONS before the activity is built means LoginActivity starts with
     * everything it asks for already allowed, so the link click lands on a live screen.
     */
    private ForgotPassword open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginTest.PERMISSIONS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvNotRegistered).performClick();
        return next(login, ForgotPassword.class);
    }

    private static void waitForToast(final String expected) throws Exception {
        waitUntil(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts; expected is the receiver, so a null before any
                // toast has shown reads as false instead of throwing.
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void knownUsernameGetsCheckYourEmail() throws Exception {
        ForgotPassword forgot = open();
        ((EditText) forgot.findViewById(R.id.etForgetEmail)).setText("alex.driver");
        forgot.findViewById(R.id.bForgetSubmit).performClick();
        waitForToast(forgot.getString(R.string.check_email_for_further_process));
        // A known name returns to the login screen, and exactly one mail goes out, addressed to
        // the account's stored address rather than to the typed username.
        next(forgot, LoginActivity.class);
        assertEquals(1, server.mails().size());
        assertTrue(server.mails().get(0).contains("alex.moreno@example.org"));
    }

    @Test
    public void unknownOrEmptyNameShowsItsMessage() throws Exception {
        ForgotPassword forgot = open();
        EditText field = (EditText) forgot.findViewById(R.id.etForgetEmail);
        field.setText("");
        forgot.findViewById(R.id.bForgetSubmit).performClick();
        TextInputLayout input = (TextInputLayout) forgot.findViewById(R.id.forgetEmailInput);
        // The empty name is refused on the field itself; String.valueOf turns a missing error into
        // the text "null", so the assert fails cleanly instead of throwing.
        assertEquals(forgot.getString(R.string.enter_email_id_or_pass), String.valueOf(input.getError()));

        field.setText("nobody@example.org");
        forgot.findViewById(R.id.bForgetSubmit).performClick();
        waitForToast(forgot.getString(R.string.username_or_email_wrong));
        // An unknown address gets the wrong-name toast, and the count stays at zero, which also
        // covers the empty attempt above.
        assertEquals(0, server.mails().size());
    }
}
