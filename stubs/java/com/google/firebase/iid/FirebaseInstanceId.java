// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance ID), which can't be had here.
// The token is a random UUID made once per install and kept in the app's SharedPreferences
// ("firebase_iid"); the application context is the process's current Application.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            Context context = currentApplication();
            if (context == null) {
                token = UUID.randomUUID().toString();
            } else {
                SharedPreferences prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
                token = prefs.getString("token", null);
                if (token == null) {
                    token = UUID.randomUUID().toString();
                    prefs.edit().putString("token", token).commit();
                }
            }
        }
        return token;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
