// Stand-in for io.socket.SocketIO (the old socket.io-java-client), which can't be had here.
// It hands on to the served io.socket.client.Socket (socket.io-client 1.0.0) on a connection of
// its own. Every incoming event reaches the IOCallback: "message" with a String or JSONObject
// argument through onMessage, all others through on(event, ack, args); ack is null unless the
// server asked for an acknowledgement.
package io.socket;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.parser.Packet;
import io.socket.parser.Parser;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketIO {
    private final String url;
    private Socket socket;
    private final Set<String> listenedEvents = new HashSet<String>();

    public SocketIO(String url) throws MalformedURLException {
        new URL(url);
        this.url = url;
    }

    public void connect(final IOCallback callback) {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        try {
            socket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            callback.onError(new SocketIOException(e.getMessage(), e));
            return;
        }
        // The manager hands each decoded packet to its listeners in the order they were added.
        // This one is added before the socket's own, so on the first packet of each event name it
        // can register a listener under that name, which the socket then calls with the event's
        // arguments (and an Ack as the last one when the server asked for it).
        socket.io().on(Manager.EVENT_PACKET, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Packet<?> packet = (Packet<?>) args[0];
                if ((packet.type == Parser.EVENT || packet.type == Parser.BINARY_EVENT)
                        && "/".equals(packet.nsp) && packet.data instanceof JSONArray) {
                    final String event = ((JSONArray) packet.data).optString(0);
                    if (!listenedEvents.add(event)) {
                        return;
                    }
                    socket.on(event, new Emitter.Listener() {
                        @Override
                        public void call(Object... eventArgs) {
                            deliver(callback, event, eventArgs);
                        }
                    });
                }
            }
        });
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onConnect();
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onDisconnect();
            }
        });
        Emitter.Listener onError = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Object reason = args.length > 0 ? args[0] : null;
                callback.onError(new SocketIOException(String.valueOf(reason),
                        reason instanceof Throwable ? (Throwable) reason : null));
            }
        };
        socket.on(Socket.EVENT_CONNECT_ERROR, onError);
        socket.on(Socket.EVENT_CONNECT_TIMEOUT, onError);
        socket.on(Socket.EVENT_ERROR, onError);
        socket.connect();
    }

    private static void deliver(IOCallback callback, String event, Object[] args) {
        IOAcknowledge acknowledge = null;
        if (args.length > 0 && args[args.length - 1] instanceof Ack) {
            final Ack ack = (Ack) args[args.length - 1];
            args = Arrays.copyOf(args, args.length - 1);
            acknowledge = new IOAcknowledge() {
                @Override
                public void ack(Object... ackArgs) {
                    ack.call(ackArgs);
                }
            };
        }
        if ("message".equals(event) && args.length == 1 && args[0] instanceof String) {
            callback.onMessage((String) args[0], acknowledge);
        } else if ("message".equals(event) && args.length == 1 && args[0] instanceof JSONObject) {
            callback.onMessage((JSONObject) args[0], acknowledge);
        } else {
            callback.on(event, acknowledge, args);
        }
    }

    public void emit(String event, Object... args) {
        socket.emit(event, args);
    }

    public void disconnect() {
        socket.disconnect();
    }
}
