/*
 * Replacement server: the network speed test. The IP dispatch (the app's AppSettings IP-dispatch URL,
 * pointed here at /dnionpush) and the upload targets on port 8989 path /hello of the seeded loopback
 * hosts ("uploadHosts").
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class SpeedTestApi {

    public static final int UPLOAD_PORT = 8989;

    /** File sizes of the accepted uploads, per host, in arrival order. */
    public final Map<String, List<Integer>> uploads = new ConcurrentHashMap<>();
    /** The largest body a target accepts; a bigger one is answered 413. */
    public volatile long maxUploadBytes = Long.MAX_VALUE;
    /** The status a target answers an accepted upload with. */
    public volatile int acceptedStatus = 200;
    /** While true the targets hold their answers after reading the body (a stalled link; 10 s at most). */
    public volatile boolean stalled;

    private final List<String> hosts = new ArrayList<>();
    private final List<HttpServer> targets = new ArrayList<>();

    private SpeedTestApi(JSONArray seedHosts) {
        for (int i = 0; seedHosts != null && i < seedHosts.length(); i++) {
            hosts.add(seedHosts.optString(i));
            uploads.put(seedHosts.optString(i), new CopyOnWriteArrayList<Integer>());
        }
    }

    static void register(ReplacementServer server) {
        SpeedTestApi api = new SpeedTestApi(server.seed.optJSONArray("uploadHosts"));
        server.speedTest = api;
        server.route("/dnionpush", r -> api.dispatch());
    }

    /** {"sug":[least used host],"bak":[the other hosts]}; the upload targets listen from now on. */
    private synchronized JSONObject dispatch() throws IOException, JSONException {
        startTargets();
        List<String> order = byLoad();
        JSONArray bak = new JSONArray();
        for (int i = 1; i < order.size(); i++) {
            bak.put(order.get(i));
        }
        return new JSONObject().put("sug", new JSONArray().put(order.get(0))).put("bak", bak);
    }

    /** The hosts ordered by the uploads they have taken, fewest first (seed order among equals). */
    private List<String> byLoad() {
        List<String> order = new ArrayList<>(hosts);
        Collections.sort(order, (a, b) -> Integer.compare(uploads.get(a).size(), uploads.get(b).size()));
        return order;
    }

    private void startTargets() throws IOException {
        if (!targets.isEmpty()) {
            return;
        }
        for (String host : hosts) {
            HttpServer target = HttpServer.create(new InetSocketAddress(host, UPLOAD_PORT), 0);
            target.setExecutor(Executors.newCachedThreadPool());
            target.createContext("/hello", exchange -> upload(host, exchange));
            target.start();
            targets.add(target);
        }
    }

    /**
     * Reads the whole body (a multipart form with one file part), then answers 200 and records the file's
     * size, or -1 when the form's closing boundary is missing; or answers 413 when it is over maxUploadBytes.
     */
    private void upload(String host, HttpExchange exchange) throws IOException {
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                form.write(buffer, 0, n);
            }
        }
        long size = form.size();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(form.toByteArray(), StandardCharsets.ISO_8859_1);
        int fileStart = text.indexOf("\r\n\r\n") + 4;
        int fileEnd = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9) + "--");
        try {
            for (int i = 0; stalled && i < 400; i++) {
                Thread.sleep(25);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int status = size <= maxUploadBytes ? acceptedStatus : 413;
        if (status != 413) {
            uploads.get(host).add(fileEnd < fileStart ? -1 : fileEnd - fileStart);
        }
        byte[] body = (status != 413 ? "received " + size : "too large: " + size).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized void stop() {
        for (HttpServer target : targets) {
            target.stop(0);
        }
        targets.clear();
    }
}
