// Stand-in for the maker's servers, which cannot be had: the REST APIs ("api", "public-api"), the
// storage bucket with the definitions, Wi-Fi list, web lists and policy files, the enrolment host
// that OkHttp calls, and the hosts of policy documents and partner logos. One JDK HttpServer on
// 127.0.0.1 answers from its own data folder and from what clients sent, which it stores in its
// store folder. The app reaches it through its configuration (res/raw/amplifyconfiguration.json and
// the enrolment URL setting), which names this server's address.
//
// Start it with LocalBackendServer.start() (port from -Dbackend.port, default 8765; data folder from
// -Dbackend.data, default stubs/backend-data; store folder from -Dbackend.store, default a new
// temporary folder).
package localbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class LocalBackendServer {
    public static final int DEFAULT_PORT = 8765;

    private static LocalBackendServer running;

    private final HttpServer server;
    private final Path data;
    private final Path store;
    private final String base;
    private final Gson gson = new Gson();

    private LocalBackendServer(int port, File dataDir, File storeDir) throws IOException {
        this.data = dataDir.toPath().toAbsolutePath();
        this.store = storeDir.toPath().toAbsolutePath();
        Files.createDirectories(store);
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "local-backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Starts the server once with the settings above; later calls return the running one. */
    public static synchronized LocalBackendServer start() throws IOException {
        if (running != null) {
            return running;
        }
        int port = Integer.getInteger("backend.port", DEFAULT_PORT);
        String dataSetting = System.getProperty("backend.data");
        File dataDir = dataSetting != null ? new File(dataSetting) : findDataFolder();
        String storeSetting = System.getProperty("backend.store");
        File storeDir = storeSetting != null ? new File(storeSetting)
                : Files.createTempDirectory("backend-store").toFile();
        return start(port, dataDir, storeDir);
    }

    public static synchronized LocalBackendServer start(int port, File dataDir, File storeDir) throws IOException {
        if (running != null) {
            running.stop();
        }
        if (!dataDir.isDirectory()) {
            throw new IOException("backend data folder not found: " + dataDir);
        }
        running = new LocalBackendServer(port, dataDir, storeDir);
        return running;
    }

    public synchronized void stop() {
        server.stop(0);
        if (running == this) {
            running = null;
        }
    }

    public String getBaseUrl() {
        return base;
    }

    public File getStoreFolder() {
        return store.toFile();
    }

    private static File findDataFolder() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (; dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/backend-data");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        return new File("stubs/backend-data");
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = URLDecoder.decode(uri.getRawPath(), "UTF-8").replaceAll("/{2,}", "/");
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/api/")) {
                api(exchange, method, path.substring("/api/".length()), body);
            } else if (path.startsWith("/public-api/")) {
                publicApi(exchange, method, path.substring("/public-api/".length()), body);
            } else if (path.startsWith("/enrol/")) {
                enrol(exchange, method, path.substring("/enrol/".length()), body);
            } else if (path.startsWith("/s3/")) {
                storage(exchange, method, path.substring("/s3/".length()), uri.getRawQuery(), body);
            } else if (path.startsWith("/files/") && "GET".equals(method)) {
                sendFile(exchange, safe(data.resolve("files"), path.substring("/files/".length())));
            } else {
                send(exchange, 404, json("message", "no route for " + method + " " + path));
            }
        } catch (Exception e) {
            send(exchange, 500, json("message", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** The REST API "api": every call needs the device's sign-in token. */
    private void api(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        String device = deviceOf(exchange.getRequestHeaders().getFirst("X-Authorization-ID"));
        if (device == null) {
            send(exchange, 401, json("message", "X-Authorization-ID is missing or not a sign-in token"));
            return;
        }
        String route = method + " " + path;
        switch (route) {
            case "POST devices/api/device/enrolled":
            case "POST devices/api/device/token": {
                JsonObject record = readJson(store.resolve("devices").resolve(fileName(device) + ".json"));
                JsonObject sent = parseObject(body);
                for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                    record.add(field.getKey(), field.getValue());
                }
                record.addProperty("device", device);
                record.addProperty(path.endsWith("enrolled") ? "enrolledAt" : "tokenUpdatedAt", Instant.now().toString());
                write(store.resolve("devices").resolve(fileName(device) + ".json"), gson.toJson(record));
                send(exchange, 200, json("success", true));
                return;
            }
            case "POST devices/api/device/heartbeat": {
                append(store.resolve("heartbeats").resolve(fileName(device) + ".ndjson"), body);
                JsonObject devices = readJson(data.resolve("api/devices.json"));
                JsonObject known = devices.has(device) ? devices.getAsJsonObject(device) : devices.getAsJsonObject("default");
                send(exchange, 200, known == null ? "{}" : gson.toJson(known));
                return;
            }
            case "POST devices/api/device/apps": {
                write(store.resolve("apps").resolve(fileName(device) + ".json"), new String(body, StandardCharsets.UTF_8));
                send(exchange, 200, json("success", true));
                return;
            }
            case "GET customers/api/device/customer/policy":
                sendData(exchange, data.resolve("api/customer-policy.json"));
                return;
            case "GET customers/api/device/customer/web-protection-rules":
                sendData(exchange, data.resolve("api/web-protection-rules.json"));
                return;
            case "GET customers/api/device/customer/policy-documents":
                sendData(exchange, data.resolve("api/policy-documents.json"));
                return;
            case "GET apps/api/device/app/policy/definitions":
                sendData(exchange, bucketObject("public/download/definitions.json"));
                return;
            default:
                break;
        }
        if ("POST".equals(method) && path.startsWith("es/") && path.endsWith("/_bulk")) {
            bulk(exchange, device, body);
            return;
        }
        send(exchange, 404, json("message", "no route for " + route));
    }

    /** Stores each document of a bulk request (action line, then document line). */
    private void bulk(HttpExchange exchange, String device, byte[] body) throws IOException {
        String[] lines = new String(body, StandardCharsets.UTF_8).split("\n");
        JsonArray items = new JsonArray();
        StringBuilder documents = new StringBuilder();
        boolean errors = false;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) {
                continue;
            }
            JsonObject result = new JsonObject();
            JsonObject action = parseObject(lines[i].getBytes(StandardCharsets.UTF_8));
            // Only index actions are taken; Elasticsearch's bulk API also takes create, update and
            // delete, and a delete has no document line.
            if (!action.has("index") || i + 1 >= lines.length) {
                result.addProperty("status", 400);
                errors = true;
            } else {
                JsonObject document = parseObject(lines[++i].getBytes(StandardCharsets.UTF_8));
                document.addProperty("device", device);
                documents.append(gson.toJson(document)).append('\n');
                result.addProperty("_id", UUID.randomUUID().toString());
                result.addProperty("status", 201);
            }
            JsonObject item = new JsonObject();
            item.add("index", result);
            items.add(item);
        }
        append(store.resolve("events.ndjson"), documents.toString().getBytes(StandardCharsets.UTF_8));
        // Unlike Elasticsearch's bulk answer, this one has no took field, and its items carry no
        // _index.
        JsonObject answer = new JsonObject();
        answer.addProperty("errors", errors);
        answer.add("items", items);
        send(exchange, 200, gson.toJson(answer));
    }

    /** The REST API "public-api": app and URL verdicts, from the data folder's verdict lists. */
    private void publicApi(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        JsonObject sent = parseObject(body);
        if ("POST".equals(method) && path.startsWith("apps-public/api/admin/apps/") && path.endsWith("/verify")) {
            String hash = path.substring("apps-public/api/admin/apps/".length(), path.length() - "/verify".length());
            append(store.resolve("app-verifications.ndjson"), gson.toJson(sent).getBytes(StandardCharsets.UTF_8));
            JsonObject verdicts = readJson(data.resolve("public-api/app-verdicts.json"));
            String predicted = sent.has("predictedDetectionLevel") ? sent.get("predictedDetectionLevel").getAsString() : null;
            JsonObject answer = new JsonObject();
            answer.addProperty("fileHash", hash);
            answer.addProperty("predictedDetectionLevel", predicted);
            answer.addProperty("threatLookupDateTime", Instant.now().toString());
            // A hash the verdict list names gets that verdict; any other keeps the app's own guess.
            answer.addProperty("threatLookupDetectionLevel",
                    verdicts.has(hash) ? verdicts.get(hash).getAsString() : predicted);
            send(exchange, 200, gson.toJson(answer));
            return;
        }
        if ("POST".equals(method) && "web-public/api/public/check".equals(path)) {
            JsonObject verdicts = readJson(data.resolve("public-api/web-verdicts.json"));
            JsonArray results = new JsonArray();
            JsonArray urls = sent.has("urls") ? sent.getAsJsonArray("urls") : new JsonArray();
            for (JsonElement url : urls) {
                JsonObject result = new JsonObject();
                result.addProperty("url", url.getAsString());
                result.addProperty("threatLookupDetectionLevel", webVerdict(verdicts, url.getAsString()));
                results.add(result);
            }
            JsonObject answer = new JsonObject();
            answer.add("urls", results);
            send(exchange, 200, gson.toJson(answer));
            return;
        }
        send(exchange, 404, json("message", "no route for " + method + " " + path));
    }

    /** The verdict of the longest listed host that the URL's host ends with, else the default. */
    private static String webVerdict(JsonObject verdicts, String url) {
        String host;
        try {
            URI uri = URI.create(url.contains("://") ? url : "http://" + url);
            host = uri.getHost() == null ? url : uri.getHost().toLowerCase();
        } catch (IllegalArgumentException e) {
            host = url.toLowerCase();
        }
        JsonObject hosts = verdicts.has("hosts") ? verdicts.getAsJsonObject("hosts") : new JsonObject();
        String best = null;
        for (String listed : hosts.keySet()) {
            if ((host.equals(listed) || host.endsWith("." + listed)) && (best == null || listed.length() > best.length())) {
                best = listed;
            }
        }
        if (best != null) {
            return hosts.get(best).getAsString();
        }
        return verdicts.has("default") ? verdicts.get("default").getAsString() : "UNKNOWN";
    }

    /** The enrolment host: a managed-configuration API key buys a new device account. */
    private void enrol(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        if (!"POST".equals(method) || !"devices/api/device/enrol".equals(path)) {
            send(exchange, 404, json("message", "no route for " + method + " " + path));
            return;
        }
        String key = exchange.getRequestHeaders().getFirst("X-Traced-Api-Key");
        JsonObject keys = readJson(data.resolve("enrol/api-keys.json"));
        if (key == null || !keys.has(key)) {
            send(exchange, 401, json("success", false));
            return;
        }
        JsonObject customer = keys.getAsJsonObject(key);
        JsonObject request = parseObject(body);
        byte[] secret = new byte[12];
        new SecureRandom().nextBytes(secret);
        JsonObject item = new JsonObject();
        item.addProperty("id", UUID.randomUUID().toString());
        item.addProperty("password", Base64.getUrlEncoder().withoutPadding().encodeToString(secret));
        item.addProperty("isCyberSmart", customer.has("isCyberSmart") && customer.get("isCyberSmart").getAsBoolean());
        JsonObject record = new JsonObject();
        record.add("request", request);
        record.addProperty("apiKey", key);
        record.addProperty("id", item.get("id").getAsString());
        write(store.resolve("emm-enrolments").resolve(fileName(item.get("id").getAsString()) + ".json"), gson.toJson(record));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("item", item);
        send(exchange, 200, gson.toJson(answer));
    }

    // ---------------------------------------------------------------- storage bucket

    /**
     * Path-style bucket access: "GET <bucket>?list-type=2&prefix=p" lists (JSON), "GET
     * <bucket>/<key>" reads and "PUT <bucket>/<key>" writes an object. Objects come from
     * data/s3/<bucket>; what clients upload goes to the store folder and is served from there too.
     */
    private void storage(HttpExchange exchange, String method, String path, String rawQuery, byte[] body) throws IOException {
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        Path dataBucket = safe(data.resolve("s3"), bucket);
        Path storeBucket = safe(store.resolve("s3"), bucket);
        if ("GET".equals(method) && key.isEmpty()) {
            String prefix = query(rawQuery, "prefix");
            Map<String, JsonObject> objects = new TreeMap<>();
            list(dataBucket, prefix, objects);
            list(storeBucket, prefix, objects);
            JsonArray contents = new JsonArray();
            objects.values().forEach(contents::add);
            // Answers the listing as JSON with every matching key at once, whereas S3 answers
            // ListObjectsV2 in XML, at most 1000 keys a page.
            JsonObject answer = new JsonObject();
            answer.addProperty("Name", bucket);
            answer.addProperty("Prefix", prefix);
            answer.addProperty("KeyCount", contents.size());
            answer.add("Contents", contents);
            send(exchange, 200, gson.toJson(answer));
        } else if ("GET".equals(method)) {
            Path stored = safe(storeBucket, key);
            sendFile(exchange, Files.isRegularFile(stored) ? stored : safe(dataBucket, key));
        } else if ("PUT".equals(method) && !key.isEmpty()) {
            write(safe(storeBucket, key), body);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            send(exchange, 200, "");
        } else {
            send(exchange, 405, json("message", method + " is not supported here"));
        }
    }

    private static void list(Path bucket, String prefix, Map<String, JsonObject> objects) throws IOException {
        if (!Files.isDirectory(bucket)) {
            return;
        }
        try (Stream<Path> files = Files.walk(bucket)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String key = bucket.relativize(file).toString().replace(File.separatorChar, '/');
                if (!key.startsWith(prefix == null ? "" : prefix)) {
                    continue;
                }
                byte[] content = Files.readAllBytes(file);
                JsonObject object = new JsonObject();
                object.addProperty("Key", key);
                object.addProperty("ETag", "\"" + md5(content) + "\"");
                object.addProperty("Size", content.length);
                object.addProperty("LastModified", Files.getLastModifiedTime(file).toInstant().toString());
                objects.put(key, object);
            }
        }
    }

    private Path bucketObject(String key) throws IOException {
        Path s3 = data.resolve("s3");
        if (Files.isDirectory(s3)) {
            try (Stream<Path> buckets = Files.list(s3)) {
                for (Path bucket : (Iterable<Path>) buckets::iterator) {
                    Path object = safe(bucket, key);
                    if (Files.isRegularFile(object)) {
                        return object;
                    }
                }
            }
        }
        return s3.resolve(key);
    }

    // ---------------------------------------------------------------- helpers

    /** The user named by an ID token ("Bearer " optional), or null when there is no token. */
    private String deviceOf(String authorization) {
        if (authorization == null || authorization.trim().isEmpty()) {
            return null;
        }
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            JsonObject claims = parseObject(Base64.getUrlDecoder().decode(parts[1]));
            if (claims.has("cognito:username")) {
                return claims.get("cognito:username").getAsString();
            }
            return claims.has("sub") ? claims.get("sub").getAsString() : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Sends a data-folder file, with "${server}" in it replaced by this server's base URL. */
    private void sendData(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, json("message", "not in the data folder: " + data.relativize(file)));
            return;
        }
        send(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("${server}", base));
    }

    private void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, json("message", "no such object"));
            return;
        }
        byte[] content = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".txt") ? "text/plain" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("ETag", "\"" + md5(content) + "\"");
        exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String json(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof Boolean) {
            object.addProperty(key, (Boolean) value);
        } else {
            object.addProperty(key, String.valueOf(value));
        }
        return gson.toJson(object);
    }

    private static JsonObject parseObject(byte[] body) {
        try {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject readJson(Path file) throws IOException {
        return Files.isRegularFile(file) ? parseObject(Files.readAllBytes(file)) : new JsonObject();
    }

    private static synchronized void write(Path file, String text) throws IOException {
        write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized void write(Path file, byte[] content) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    private static synchronized void append(Path file, byte[] content) throws IOException {
        Files.createDirectories(file.getParent());
        byte[] line = content.length > 0 && content[content.length - 1] == '\n' ? content
                : (new String(content, StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8);
        Files.write(file, line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** Resolves a client-given relative path inside root, refusing any way out of it. */
    private static Path safe(Path root, String relative) throws IOException {
        Path resolved = root.resolve(relative).normalize();
        if (!resolved.startsWith(root.normalize())) {
            throw new IOException("path leaves its folder: " + relative);
        }
        return resolved;
    }

    private static String fileName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String query(String rawQuery, String name) throws IOException {
        if (rawQuery == null) {
            return "";
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
