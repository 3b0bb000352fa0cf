/*
 * Detects when the app goes to the background and comes back, and toggles the driver's duty state
 * to match. Every activity callback records the latest activity in a static field. A
 * TRIM_MEMORY_UI_HIDDEN trim sets the background flag and calls logout() if DriverStatus is true.
 * The first resume after that clears the flag and calls login() if DriverStatus is still true. The
 * pair only works when one instance receives both the activity callbacks and the trim callbacks.
 */
package com.dalverix.dalverix_15.driverapp.Main;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static final String TAG = MyLifecycleHandler.class.getSimpleName();
    /**
     * Static state shared by all instances. Only onTrimMemory sets it to true, and only the next
     * resume sets it back to false.
     */
    private static boolean isInBackground = false;
    /**
     * onTrimMemory reads this, so an activity callback must have run before a trim arrives.
     */
    private static android.app.Activity lastActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

        lastActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        lastActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume after a background trim acts. Ordinary switches between activities
        // just skip this block.
        if (MyLifecycleHandler.isInBackground){
            lastActivity = activity;
            Log.e(TAG, "app went to foreground");

            MyLifecycleHandler.isInBackground = false;

            SharedPreferences prefs = lastActivity.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);

            {
                // Re-login runs only for a driver who was on duty. login() itself may then store
                // false if the server rejects the driver.
                if (prefs.getBoolean("DriverStatus",false)){
                    LoginAndLogout loginObj = new LoginAndLogout(activity);
                    loginObj.login();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        lastActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        lastActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        lastActivity = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels are ignored, so only the signal that the UI is fully hidden counts as
        // going to the background.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Log.e(TAG, "app went to background");
            isInBackground = true;

            SharedPreferences pref = lastActivity.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);

            {
                if (pref.getBoolean("DriverStatus",false)) {
                    LoginAndLogout logoutObj = new LoginAndLogout(lastActivity);
                    logoutObj.logout();
                }
            }
        }
    }
}
