// Stub server standing in for the app's real server, which can't be had here.
// It serves on 127.0.0.1: the form-POST API at /driver_api/index.php?flag=... (JDK HttpServer),
// Socket.IO (netty-socketio) for driver positions, and Directions for StartTrip's routes.
// State lives in memory (see Api), seeded from the file named by -Dstubserver.seed
// (default stubs/server/seed.json). Pushes are not sent from here.
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;
import com.corundumstudio.socketio.listener.PingListener;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private Api api;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SocketIOServer socket;
    private final int socketPort;
    private final Directions directions;
    /** Socket.IO session -> customer id, for sockets registered with set_socket_id. */
    private final Map<UUID, String> customerSockets = new ConcurrentHashMap<>();

    private StubServer(int httpPort, int socketPort, int mapsPort) throws IOException {
        api = new Api(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/driver_api/index.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerApi(exchange);
            }
        });
        http.createContext("/terms", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> base;
                synchronized (api) {
                    base = api.base(parseForm(exchange.getRequestURI().getRawQuery(), "UTF-8").get("base_id"));
                }
                String page = "<html><body><h1>Terms and Conditions</h1><p>"
                        + (base == null ? "Unknown base" : base.get("name") + ": " + base.get("terms")) + "</p></body></html>";
                send(exchange, base == null ? 404 : 200, "text/html; charset=utf-8", page);
            }
        });
        http.setExecutor(executor);
        http.start();
        api.termsUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/terms";

        this.socketPort = socketPort == 0 ? freePort() : socketPort;
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(this.socketPort);
        configuration.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(configuration);
        DataListener<Map> moved = new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map data, AckRequest ack) {
                driverMoved(data);
            }
        };
        socket.addEventListener("update_data", Map.class, moved);
        socket.addEventListener("update", Map.class, moved);
        socket.addEventListener("set_socket_id", Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map data, AckRequest ack) {
                customerSockets.put(client.getSessionId(), text(data.get("c_id")));
                System.out.println("[stub] socket " + client.getSessionId() + " is customer " + text(data.get("c_id")));
            }
        });
        // netty-socketio answers the websocket probe with a single NOOP on polling to end the client's
        // pending poll. When that NOOP arrives before the probe's answer, the client waits for its next
        // poll to end before it upgrades, nothing ends it, and after upgradeTimeout the server drops the
        // session with the packets the client held meanwhile. As engine.io's own server does, a NOOP goes
        // out on polling every 100 ms until the client has upgraded.
        socket.addPingListener(new PingListener() {
            @Override
            public void onPing(SocketIOClient client) {
                final ClientHead head = ((NamespaceClient) client).getBaseClient();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < 100; i++) {
                                Thread.sleep(100);
                                if (!head.isConnected() || head.getCurrentTransport() != Transport.POLLING) return;
                                head.send(new Packet(PacketType.NOOP), Transport.POLLING);
                            }
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                });
            }
        });
        socket.addDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnect(SocketIOClient client) {
                customerSockets.remove(client.getSessionId());
            }
        });
        try {
            socket.start();
        } catch (RuntimeException e) {
            http.stop(0);
            executor.shutdownNow();
            throw e;
        }
        directions = new Directions(mapsPort);
    }

    /** Starts the three listeners on 127.0.0.1 (0 = a free port; Directions always gets a free port). */
    public static StubServer start(int httpPort, int socketPort) {
        return start(httpPort, socketPort, 0);
    }

    public static StubServer start(int httpPort, int socketPort, int mapsPort) {
        try {
            return new StubServer(httpPort, socketPort, mapsPort);
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 8081, args.length > 2 ? Integer.parseInt(args[2]) : 8082);
        System.out.println("-Ddriverapp.api=" + server.apiUrl());
        System.out.println("-Ddriverapp.socket=" + server.socketUrl());
        System.out.println("-Ddriverapp.maps=" + server.mapsUrl());
    }

    /** Starts again from the seed (tests call it so that each starts from the same state). */
    public void reset() {
        synchronized (api) {
            String termsUrl = api.termsUrl;
            try {
                api = new Api(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
            } catch (IOException e) {
                throw new IllegalStateException("seed not read", e);
            }
            api.termsUrl = termsUrl;
        }
        customerSockets.clear();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        socket.stop();
        try {
            directions.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int mapsPort() {
        return directions.port();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + httpPort() + "/driver_api/index.php";
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort;
    }

    /** The base the app puts "/maps/api/directions/json?..." after. */
    public String mapsUrl() {
        return "http://127.0.0.1:" + mapsPort();
    }

    // ---- read access for tests (copies) ----

    /** The driver's record: d_* fields, id, status, device_id, on_duty, duty_car_id, lat, lng, bearing, d_car_id1..3. */
    public Map<String, String> driver(String username) {
        synchronized (api) {
            return copy(api.byUsername(username));
        }
    }

    public Map<String, String> driverById(String id) {
        synchronized (api) {
            return copy(api.drivers.get(id));
        }
    }

    public Map<String, String> car(String carId) {
        synchronized (api) {
            return copy(api.cars.get(carId));
        }
    }

    /** A trip (ride request): status is waiting, accepted, started, ended or cancelled. */
    public Map<String, String> trip(String tripId) {
        synchronized (api) {
            return copy(api.trips.get(tripId));
        }
    }

    /** Uploaded documents of a driver: key_value -> size in bytes. */
    public Map<String, Integer> files(String driverId) {
        synchronized (api) {
            Map<String, Integer> out = new LinkedHashMap<>();
            Map<String, byte[]> stored = api.files.get(driverId);
            if (stored != null) for (Map.Entry<String, byte[]> entry : stored.entrySet()) out.put(entry.getKey(), entry.getValue().length);
            return out;
        }
    }

    /** Messages sent to a customer with c_msg. */
    public List<String> messages(String customerId) {
        synchronized (api) {
            return api.messages.containsKey(customerId) ? new ArrayList<>(api.messages.get(customerId)) : new ArrayList<String>();
        }
    }

    /** Every mail written to the log, as "MAIL to x: text". */
    public List<String> mails() {
        synchronized (api) {
            return new ArrayList<>(api.mails);
        }
    }

    public String lastMailedCode() {
        synchronized (api) {
            return api.lastMailedCode;
        }
    }

    private static Map<String, String> copy(Map<String, String> record) {
        return record == null ? null : new LinkedHashMap<>(record);
    }

    // ---- Socket.IO ----

    /** Keeps the driver's position and passes it on to customer sockets: to the customer whose trip
     *  the driver holds, and to every customer with no trip held by a driver. */
    private void driverMoved(Map data) {
        String driverId = text(data.get("d_id")), lat = text(data.get("d_lat")), lng = text(data.get("d_long"));
        synchronized (api) {
            Map<String, String> driver = api.drivers.get(driverId);
            if (driver == null) return;
            driver.put("lat", lat);
            driver.put("lng", lng);
            driver.put("bearing", text(data.get("bearing")));
            if (lat.isEmpty() || lng.isEmpty()) return;
            for (Map.Entry<UUID, String> entry : customerSockets.entrySet()) {
                Map<String, String> trip = api.openTripOfCustomer(entry.getValue());
                SocketIOClient client = socket.getClient(entry.getKey());
                if (client != null && (trip == null || driverId.equals(trip.get("d_id")))) {
                    client.sendEvent("driver_changed_location", Api.obj("d_lat", lat, "d_long", lng));
                }
            }
        }
    }

    private static String text(Object value) {
        if (value == null) return "";
        if (value instanceof Double || value instanceof Float) return BigDecimal.valueOf(((Number) value).doubleValue()).toPlainString();
        return String.valueOf(value);
    }

    // ---- HTTP plumbing ----

    private void answerApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] upload = null;
        if (type.startsWith("multipart/form-data")) {
            upload = parseMultipart(body, type, params);
        } else {
            Matcher charset = Pattern.compile("charset=\"?([^\";]+)").matcher(type);
            params.putAll(parseForm(new String(body, StandardCharsets.ISO_8859_1), charset.find() ? charset.group(1).trim() : "UTF-8"));
        }
        params.putAll(parseForm(exchange.getRequestURI().getRawQuery(), "UTF-8"));
        String flag = params.get("flag");
        String answer;
        int status = 200;
        try {
            answer = api.handle(flag, params, upload);
            if (answer == null) {
                status = 404;
                answer = Api.json(Api.obj("success", "false", "status", false, "message", "Unknown flag " + flag));
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = Api.json(Api.obj("success", "false", "status", false, "message", "Bad request: " + e));
        }
        System.out.println("[stub] " + flag + " -> " + (answer.length() > 300 ? answer.substring(0, 300) + "..." : answer));
        send(exchange, status, "application/json; charset=utf-8", answer);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Decodes a query string or an application/x-www-form-urlencoded body (%-escapes in the given charset). */
    static Map<String, String> parseForm(String form, String charset) {
        Map<String, String> out = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return out;
        try {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int equals = pair.indexOf('=');
                String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), charset);
                out.put(key, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Puts the text parts into params (a file part as its file name) and returns the file's bytes. */
    private static byte[] parseMultipart(byte[] body, String type, Map<String, String> params) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!boundary.find()) return null;
        byte[] file = null;
        Pattern name = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher partName = name.matcher(head);
            if (!partName.find()) continue;
            Matcher partFile = fileName.matcher(head);
            if (partFile.find()) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                params.put(partName.group(1), partFile.group(1));
            } else {
                params.put(partName.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return probe.getLocalPort();
        }
    }
}
