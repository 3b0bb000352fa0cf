package com.dalverix.dalverix_15.driverapp.Main;

import android.app.Application;

import java.util.Locale;

/**
 * The application: remembers the device language at start and registers MyLifecycleHandler, which
 * logs the driver out when the app goes to the background and back in when it returns.
 */
public class MyApplication extends Application {

    // The device's language as the app started; restored at logout.
    public static String sDefSystemLanguage;

    @Override
    public void onCreate() {
        super.onCreate();
        sDefSystemLanguage = Locale.getDefault().getLanguage();
        MyLifecycleHandler handler = new MyLifecycleHandler();
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);
    }

    /**
     * The language the app runs in now, which the screens set through Locale.setDefault.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
