/*
 * On each broadcast it receives, it checks whether the driver is marked on duty in "MyShredPref".
 * If so, it emits an "update_data" event carrying the driver id with empty latitude, longitude and
 * bearing. It reuses OffDutyActivity's static socket, first creating and connecting it when none
 * exists.
 */
package com.dalverix.dalverix_15.driverapp.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalverix.dalverix_15.driverapp.Main.OffDutyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("phone","shutdown");
        SharedPreferences prefs = context.getSharedPreferences("MyShredPref", Context.MODE_PRIVATE);
        // The "" default means a missing flag counts as off duty and nothing is sent.
        if(prefs.getString("DriverOnDuty","").equals("true")){
            // A new socket is created and connected only when none exists. The emit below follows
            // immediately, without waiting for the connection to finish.
            if (OffDutyActivity.liveSocket==null){
                OffDutyActivity.liveSocket=OffDutyActivity.getSocket();
                OffDutyActivity.liveSocket.connect();
            }
            JSONObject locationData = new JSONObject();
            try {
                locationData.put("d_id", prefs.getString("DriverID", ""));
                locationData.put("d_lat", "");
                locationData.put("d_long", "");
                locationData.put("bearing", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("Socket while shut down", ""+locationData);
            OffDutyActivity.liveSocket.emit("update_data", locationData);

        }
    }
}
