// Stand-in for the tracking backend, the maker's server that can't be had here: the four POST
// calls of the app's ServiceInterface on the JDK's HTTP server, answered from a JSON data file
// (users with their passwords; devices with their Owner, their fields and their GPS Points).
// Anything it can't serve answers {"Success": false}.
// By hand: mvn -B test-compile exec:java -Dexec.classpathScope=test
//   -Dexec.mainClass=tracking.TrackingBackend -Dexec.args="stubs/backend/sample.json 8080"
package tracking;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TrackingBackend {

    private final JsonArray users;
    private final JsonArray devices;
    private final HttpServer server;
    private final AtomicInteger calls = new AtomicInteger();

    /** Loads the data file and serves it on localhost; port 0 takes a free one. */
    public TrackingBackend(String dataFile, int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
            users = data.getAsJsonArray("Users");
            devices = data.getAsJsonArray("Devices");
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** How many requests came in. */
    public int getCalls() {
        return calls.get();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TrackingBackend backend = new TrackingBackend(args[0], Integer.parseInt(args[1]));
        System.out.println("Tracking backend on http://localhost:" + backend.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        calls.incrementAndGet();
        JsonObject reply = null;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            if ("POST".equals(exchange.getRequestMethod()))
                reply = answer(exchange.getRequestURI().getPath(), new JsonParser().parse(reader).getAsJsonObject());
        } catch (RuntimeException e) {
            reply = null;
        }
        if (reply == null) {
            reply = new JsonObject();
            reply.addProperty("Success", false);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to one call, or null when it can't be served. */
    private JsonObject answer(String path, JsonObject request) {
        if (path.equals("/User/Login")) {
            JsonObject user = findUser("Username", request.get("username"));
            if (user == null || !user.get("Password").equals(request.get("password")))
                return null;
            JsonObject reply = new JsonObject();
            reply.addProperty("Success", true);
            reply.add("UserID", user.get("UserID"));
            reply.add("Username", user.get("Username"));
            return reply;
        }

        JsonObject user = findUser("UserID", request.get("UserID"));
        if (user == null)
            return null;
        JsonArray data = new JsonArray();
        if (path.equals("/Device/Search")) {
            if (!user.get("Username").equals(request.get("Username")))
                return null;
            for (JsonObject device : devicesOf(user, null))
                data.add(withoutPoints(device));
        } else if (path.equals("/Device/GetDeviceInfo")) {
            for (JsonObject device : devicesOf(user, request.get("DeviceID")))
                data.add(withoutPoints(device));
        } else if (path.equals("/Device/LiveTracking")) {
            List<JsonObject> found = devicesOf(user, request.get("DeviceID"));
            if (found.size() != 1)
                return null;
            Date from = date(request.get("pFromDate"));
            List<JsonObject> points = new ArrayList<>();
            for (JsonElement point : found.get(0).getAsJsonArray("Points"))
                if (!date(point.getAsJsonObject().get("GPSDate")).before(from))
                    points.add(point.getAsJsonObject());
            // Oldest first; the app takes the last point as the current position.
            points.sort(Comparator.comparing(point -> date(point.get("GPSDate"))));
            for (JsonObject point : points)
                data.add(point);
        } else {
            return null;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", true);
        reply.add("Data", data);
        return reply;
    }

    /** A date as the app sends it, "dd/MM/yyyy hh:mm a" in English. */
    private static Date date(JsonElement text) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).parse(text.getAsString());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The user whose field matches the request's value (compared as text), or null. */
    private JsonObject findUser(String field, JsonElement value) {
        if (value == null)
            return null;
        for (JsonElement user : users)
            if (user.getAsJsonObject().get(field).getAsString().equals(value.getAsString()))
                return user.getAsJsonObject();
        return null;
    }

    /** The user's devices; with a DeviceID, only the one with that id. */
    private List<JsonObject> devicesOf(JsonObject user, JsonElement deviceId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : devices) {
            JsonObject device = element.getAsJsonObject();
            if (device.get("Owner").getAsString().equals(user.get("UserID").getAsString())
                    && (deviceId == null || device.get("DeviceID").getAsString().equals(deviceId.getAsString())))
                found.add(device);
        }
        return found;
    }

    private static JsonObject withoutPoints(JsonObject device) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : device.entrySet())
            if (!field.getKey().equals("Owner") && !field.getKey().equals("Points"))
                copy.add(field.getKey(), field.getValue());
        return copy;
    }
}
