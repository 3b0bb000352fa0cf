/*
 * Opens a Socket.IO connection to the address held in MainActivity and sends the driver's position
 * as an "update" event. Every incoming message, event, error, connect and disconnect is only
 * printed. The socket lives in a static field: each connectSocket call replaces it, and
 * socketdisconnect closes whichever socket was stored last. The constructor opens an editor on the
 * "MyPref" preferences, and the methods shown here do not use it.
 */
package com.dalverix.dalverix_15.driverapp.Main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import com.dalverix.dalverix_15.driverapp.MainActivity;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.net.MalformedURLException;

import org.json.JSONObject;

public class MySocket {
    /**
     * Static, so every instance and caller sees the most recently created socket.
     */
    public static SocketIO socket = null;
    Context mycontext;
    SharedPreferences mySharedPreferences;
    SharedPreferences.Editor editor;

    MainActivity sta;
    private String premiumNAme;
    private String premiumAMOUNT;
    String premium;
    String productscript,revtype,recscript,recbuyv;

    Time today;

    public MySocket(Context context) {
        this.mycontext = context;
        mySharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = mySharedPreferences.edit();
    }

    public void connectSocket(String latitude, String longitude, String id) {
           final String lat=latitude;
           final String lng=longitude;
        final String driverId=id;
        try {
            // An invalid address throws MalformedURLException, which is caught at the bottom. In
            // that case connect and emit are both skipped.
            socket = new SocketIO(MainActivity.socketAdderess);
            socket.connect(new IOCallback() {
                @Override
                public void onMessage(JSONObject json, IOAcknowledge ack) {
                    System.out.println("Server said data: ");
                }

                @Override
                public void onMessage(String data, IOAcknowledge ack) {
                    System.out.println("Server said data: " + data);
                    System.out.println("Data ====>>>> "+ data);

                }

                @Override
                public void onError(SocketIOException socketIOException) {
                    System.out.println("SSSSSSSS=== ERROR");
                }

                @Override
                public void onDisconnect() {
                    System.out.println("Disconnected");
                }

                @Override
                public void onConnect() {

                    System.out.println("Connected");
                }

                @Override
                public void on(String event, IOAcknowledge ack, Object... args) {
                    System.out.println("Server Response" + args.length);
                    if (args.length > 0) {
                        System.out.println("Server Response" + args[0].toString());
                    }
                }
            });
            try {
                System.out.println("Sending message to server.");
                JSONObject locationData = new JSONObject();
                // The coordinates and id are sent as the strings the caller passed, without
                // conversion.
                locationData.put("d_lat", lat);
                locationData.put("d_long", lng);
                locationData.put("d_id", driverId);

                System.out.println("Sending msgeny msgeny msgeny.=Decrypted==>");

                IOAcknowledge ios = new IOAcknowledge() {

                    @Override
                    public void ack(Object... args) {
                        if (args.length > 0) {
                            Log.d("SocketIO", "" + args[0]);
                        }
                    }

                };
                // Emitted straight after connect() is called on the same socket. A failure while
                // building or sending the payload only prints a stack trace.
                socket.emit("update", locationData);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void socketdisconnect(){
        // The null check covers the case where connectSocket has never run or failed on its
        // address before the socket was assigned.
        if (socket != null){
            socket.disconnect();
        }
    }
}
