/*
 * Stand-in for the ad-list server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers POST /photo_editor/api/getAdList from the settings in stubs/server/adlist.properties,
 * and serves the house-ad image stubs/server/house_ad.png.
 */
package adlist;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AdListServer {
    public static final String AD_LIST_PATH = "/photo_editor/api/getAdList";
    private static final Path DIR = Path.of("stubs", "server");
    private static final String[] FIELDS = {"app_name", "gcm_id", "package_name", "version_code"};

    /**
     * The settings it answers from, loaded from adlist.properties; a test may change them.
     */
    public final Properties settings = new Properties();
    /**
     * The form fields of the last ad-list request.
     */
    public volatile Map<String, String> lastRequest;
    private final HttpServer server;

    public AdListServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(DIR.resolve("adlist.properties"))) {
            settings.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(AD_LIST_PATH, this::adList);
        server.createContext("/photo_editor/house_ad.png", exchange ->
                send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("house_ad.png"))));
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void adList(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        lastRequest = form;
        send(exchange, 200, "application/json", answer(form).toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        for (String field : FIELDS) {
            if (!form.containsKey(field))
                return error(answer, "missing field " + field);
        }
        String packageName = form.get("package_name");
        String minimum = settings.getProperty(packageName + ".min_version_code");
        if (minimum == null)
            return error(answer, "unknown package " + packageName);
        long versionCode;
        try {
            versionCode = Long.parseLong(form.get("version_code"));
        } catch (NumberFormatException e) {
            return error(answer, "bad version_code " + form.get("version_code"));
        }
        if (versionCode < Long.parseLong(minimum)) {
            answer.addProperty("status", "update");
            answer.addProperty("message", form.get("app_name") + " " + versionCode
                    + " is out of date: version " + minimum + " or later is needed.");
            answer.addProperty("package_name", "https://play.google.com/store/apps/details?id=" + packageName);
            return answer;
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"banner", "interstitial", "native", "reward_video", "app_id"})
            data.addProperty(key, settings.getProperty(packageName + "." + key, ""));
        answer.addProperty("status", "success");
        answer.add("data", data);
        answer.addProperty("terms", settings.getProperty(packageName + ".terms", ""));
        answer.addProperty("ads_image", url(settings.getProperty(packageName + ".ads_image", "")));
        answer.addProperty("ads_link", settings.getProperty(packageName + ".ads_link", ""));
        return answer;
    }

    private static JsonObject error(JsonObject answer, String message) {
        answer.addProperty("status", "error");
        answer.addProperty("message", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
