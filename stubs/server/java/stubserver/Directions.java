// Stub server standing in for the app's real server, which can't be had here.
// This class answers GET /maps/api/directions/json with the straight legs through origin,
// waypoints and destination, each leg one step whose polyline is in the encoded polyline format.
// It listens on a plain socket of its own because the app sends the waypoints with a raw '|' in
// the request line, which com.sun.net.httpserver refuses with 400 before any handler runs.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Unlike Google's Directions API, which follows roads and gives every leg and step a distance,
 * duration and start and end locations, the legs built here carry only one step with a polyline,
 * and the route has no overview_polyline, bounds or summary.
 */
final class Directions implements Runnable {
    static final String PATH = "/maps/api/directions/json";
    private final ServerSocket listener;

    Directions(int port) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "stub-directions");
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return listener.getLocalPort();
    }

    void stop() throws IOException {
        listener.close();
    }

    @Override
    public void run() {
        while (!listener.isClosed()) {
            try {
                final Socket connection = listener.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(connection);
                    }
                }, "stub-directions-request");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!listener.isClosed()) e.printStackTrace();
            }
        }
    }

    private static void serve(Socket connection) {
        try {
            connection.setSoTimeout(30000);
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not needed
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "";
            int question = target.indexOf('?');
            String path = question < 0 ? target : target.substring(0, question);
            boolean found = parts.length > 1 && parts[0].equals("GET") && path.equals(PATH);
            String body = found ? route(question < 0 ? "" : target.substring(question + 1))
                    : Api.json(Api.obj("status", "NOT_FOUND", "routes", new ArrayList<Object>()));
            System.out.println("[stub] directions " + target + " -> " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: application/json; charset=utf-8"
                    + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** The Directions answer for a raw query string (origin, destination, optional waypoints). */
    static String route(String rawQuery) {
        // The key parameter is never read here, whereas Google's service answers REQUEST_DENIED
        // when no valid key is sent.
        Map<String, String> query = StubServer.parseForm(rawQuery, "UTF-8");
        List<double[]> points = new ArrayList<>();
        try {
            points.add(latLng(query.get("origin")));
            if (query.get("waypoints") != null) {
                for (String waypoint : query.get("waypoints").split("\\|")) {
                    if (!waypoint.trim().isEmpty()) points.add(latLng(waypoint));
                }
            }
            points.add(latLng(query.get("destination")));
        } catch (RuntimeException e) {
            return Api.json(Api.obj("status", "INVALID_REQUEST", "routes", new ArrayList<Object>()));
        }
        List<Object> legs = new ArrayList<>();
        for (int i = 0; i + 1 < points.size(); i++) {
            String line = encode(points.subList(i, i + 2));
            legs.add(Api.obj("steps", Arrays.asList(Api.obj("polyline", Api.obj("points", line)))));
        }
        return Api.json(Api.obj("status", "OK", "routes", Arrays.asList(Api.obj("legs", legs))));
    }

    /**
     * Google geocodes an origin, destination or waypoint given as an address or place name; here
     * anything other than "lat,lng" makes the whole request INVALID_REQUEST.
     */
    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) throw new IllegalArgumentException("not lat,lng: " + text);
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Google's encoded polyline format: 1e5-rounded deltas, zig-zag signed, 5-bit chunks plus 63. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            encodeValue(out, lat - lastLat);
            encodeValue(out, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(StringBuilder out, long value) {
        long shifted = value < 0 ? ~(value << 1) : value << 1;
        while (shifted >= 0x20) {
            out.append((char) ((0x20 | (shifted & 0x1f)) + 63));
            shifted >>= 5;
        }
        out.append((char) (shifted + 63));
    }
}
