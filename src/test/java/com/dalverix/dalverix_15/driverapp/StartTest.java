package com.dalverix.dalverix_15.driverapp;

import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.Login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = next(main, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.edittxt_username));
        assertNotNull(((TextView) login.findViewById(R.id.btn_login)).getText());
    }
}
