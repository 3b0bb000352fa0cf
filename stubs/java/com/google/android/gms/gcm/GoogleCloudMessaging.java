// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Play services GCM), which can't be had here.
// The app only declares a field of this type and calls none of its members.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
