/*
 * Two buttons drive a Socket.IO client: connect opens the link to MainActivity.socketAdderess,
 * listens for "driver_changed_location" and emits "set_socket_id"; disconnect closes it. getSocket
 * creates the client once and caches it in mSocket, and onCreate copies it into socket for the
 * handlers and onDestroy. Incoming location events are passed to the UI thread, where d_lat and
 * d_long are parsed and logged. The inner MySocket class wraps the older SocketIO client with its
 * own connect and disconnect, and nothing in this file creates it.
 */
package com.dalverix.dalverix_15.driverapp.Main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dalverix.dalverix_15.driverapp.MainActivity;
import com.dalverix.dalverix_15.driverapp.R;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketTest extends Activity {
    /**
     * mSocket is the cached client from getSocket; socket is the copy taken in onCreate that every
     * handler uses.
     */
    Socket mSocket;
    Socket socket;
    Button connect,disconnect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socket_test);
        connect=findViewById(R.id.button2);
        disconnect=findViewById(R.id.button3);

        // If IO.socket threw, getSocket returned null, and both click handlers and onDestroy use
        // this field directly.
        socket=getSocket();
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socket.connect();
                // The listener of an earlier click is taken off first, so every event is logged once.
                socket.off("driver_changed_location", onNewMessage);
                socket.on("driver_changed_location", onNewMessage);

                JSONObject socketIdData = new JSONObject();
                try {
                    // The id is put as a string, so the emitted payload carries it as text, not a
                    // number.
                    socketIdData.put("c_id","16");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                socket.emit("set_socket_id", socketIdData);

            }
        });
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socket.disconnect();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before disconnecting; being an inner-class instance, it holds
        // this activity, which the socket would otherwise keep referenced.
        socket.off("driver_changed_location", onNewMessage);
        socket.disconnect();
    }

    /**
     * Returns the cached client. If IO.socket throws, the error is logged, mSocket stays null, and
     * the next call tries again.
     */
    public Socket getSocket() {

        if (mSocket == null) {
            try {
                mSocket = IO.socket(MainActivity.socketAdderess);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("error connecting", "to server");
            }
        }
        return mSocket;
    }
    private Emitter.Listener onNewMessage = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            // Logging args.toString() prints the array's identity, not its contents; the payload
            // is logged from args[0] below.
            Log.e("emitter", "" + args.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("emitter2", "" + args[0]);
                    try {
                        // The first argument is cast to JSONObject. getString turns numbers into
                        // text, so parseDouble works whether d_lat comes as "12.5" or 12.5.
                        JSONObject data = (JSONObject) args[0];

                        Double lati  = Double.parseDouble(data.getString("d_lat"));
                        Double longi = Double.parseDouble(data.getString("d_long"));

                        Log.e("Driver change loc : ", "lat = " + lati + " long = " + longi);

                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            });
        }
    };


    /**
     * Keeps the context it is given and a SocketIO client that stays null until connectSocket
     * runs.
     */
    public class MySocket {

        Context mycontext;
        public MySocket(Context c) {

            mycontext = c;

        }

        public SocketIO socket = null;

        /**
         * Each call builds a new SocketIO and replaces the field. If the address is malformed, the
         * exception is printed and socket keeps its previous value.
         */
        public void connectSocket() {
            try {
                Log.e("inside","socket");
                socket = new SocketIO(MainActivity.socketAdderess);
                socket.connect(new IOCallback() {
                    @Override
                    public void onMessage(JSONObject json, IOAcknowledge ack) {
                    }

                    @Override
                    public void onMessage(String data, IOAcknowledge ack) {
                        System.out.println("Server said data: " + data);

                        System.out.println("Data ====>>>> "+data);



                    }

                    @Override
                    public void onError(SocketIOException socketIOException) {
                        socketIOException.printStackTrace();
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
                        // An event with no arguments has nothing more to show.
                        if (args.length == 0) return;
                        Log.d("app", args[0].toString());

                        String serverResponse  = args[0].toString();

                        System.out.println("Market Watch Server Response ecrypt" +serverResponse.toString());




                    }
                });

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        }




        /**
         * Does nothing until connectSocket has set socket.
         */
        public void socketdisconnect() {
            if (socket != null) {
                socket.disconnect();
            }
        }

    }
}
