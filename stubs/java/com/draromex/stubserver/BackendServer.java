/*
 * Replacement for the app's back end, which cannot be had here: a small working server that keeps
 * the templates, invitations, orders and uploads in memory, loaded from stubserver/seed.json, and
 * really applies each change. It answers the endpoints of http/RxPostService that the app calls,
 * the STS token URL of the object-store client and the bucket host (PUT keeps the bytes, GET
 * serves them). It listens on 127.0.0.1 ports 443 (TLS) and 80; stubs/hosts points the app's host
 * names here. The renderer is a plain stand-in: a render only moves the product's status on, and
 * the video it serves is a placeholder body. Nothing here marks an order paid: markPaid is for a
 * test's own call.
 */
package com.draromex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    public static final String VIDEO_HOST = "https://video-service.example/";
    /** How long the stand-in renderer takes to finish an exported video. */
    public static long renderMillis = 1500;

    private static BackendServer running;

    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Products by userid + "/" + modelid; each is a copy of its template. */
    private final Map<String, JsonObject> products = new HashMap<>();
    private final Map<String, JsonObject> invitations = new HashMap<>();
    private final Map<String, List<String>> albums = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final ScheduledExecutorService renderer = Executors.newSingleThreadScheduledExecutor(BackendServer::daemon);
    private int nextProductId = 1;
    private HttpServer http;
    private HttpsServer https;

    public BackendServer() {
        seed = new JsonParser().parse(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement key : seed.getAsJsonArray("objects")) {
            objects.put(key.getAsString(), placeholderJpeg(key.getAsString().hashCode()));
        }
        for (JsonElement e : seed.getAsJsonArray("invitations")) {
            JsonObject invitation = e.getAsJsonObject().deepCopy();
            invitations.put(invitation.get("cmid").getAsString(), invitation);
        }
    }

    /**
     * Starts a fresh server with the seed state, stopping the one this process started before.
     */
    public static synchronized BackendServer start() throws Exception {
        if (running != null) {
            running.stop();
        }
        BackendServer server = new BackendServer();
        server.listen();
        running = server;
        return server;
    }

    public void listen() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, BackendServer::daemon));
            server.start();
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        renderer.shutdownNow();
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stub-server");
        thread.setDaemon(true);
        return thread;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (host.startsWith("zhaopianyy.")) {
                bucket(exchange, path.substring(1), body);
            } else if (path.endsWith("/osstoken/sts.php")) {
                json(exchange, sts());
            } else if (path.startsWith("/video/") || path.startsWith("/music/")) {
                send(exchange, 200, "video/mp4", placeholderMedia());
            } else {
                JsonObject answer = post(path, form(new String(body, StandardCharsets.UTF_8)));
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    json(exchange, answer);
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers one form POST to path, as the endpoint does over HTTP; null for an unknown path. */
    public synchronized JsonObject post(String path, Map<String, String> f) {
        requests.add(path);
        switch (path) {
            case "/ossapi/getSingleTemplate":
                return templateInfo(product(f.get("modelid"), f.get("userid")));
            case "/ossapi/getTemplateContent":
                return templateContent(product(f.get("modelid"), f.get("userid")));
            case "/ossapi/updateWorkTextById":
                return setItem(f.get("userid"), f.get("id"), f.get("text"));
            case "/ossapi/updateWorkImageById":
                return setItem(f.get("userid"), f.get("id"), f.get("src"));
            case "/ossapi/updateWorkMusicById": {
                JsonObject product = productById(f.get("productid"), f.get("userid"));
                if (product == null) {
                    return result(404, "作品不存在");
                }
                product.addProperty("music", Integer.parseInt(f.get("mscid")));
                return result(200, "修改成功");
            }
            case "/ossapi/render":
                return render(productById(f.get("productid"), f.get("userid")), "1".equals(f.get("is_edit")));
            case "/ossapi/createOrder":
                return createOrder(f.get("modelid"), f.get("userid"), f.get("paytype"));
            case "/app/eic/eicinfo":
                return invitationInfo(invitations.get(f.get("cmid")));
            case "/app/eic/musiclist":
                return invitationMusic(invitations.get(f.get("cmid")));
            case "/app/eic/updateeic":
                return setSlot(invitations.get(f.get("cmid")), f.get("pid"), f.get("sid"), f.get("key"), f.get("data"));
            case "/app/eic/updatemus": {
                JsonObject invitation = invitations.get(f.get("cmid"));
                if (invitation == null) {
                    return result(404, "请柬不存在");
                }
                invitation.addProperty("music", f.get("musicid"));
                return result(200, "修改成功");
            }
            case "/app/eic/updateqj": {
                JsonObject invitation = invitations.get(f.get("cmid"));
                if (invitation == null) {
                    return result(404, "请柬不存在");
                }
                invitation.addProperty("exported", true);
                return result(200, "导出成功");
            }
            case "/app/album/syncphoto":
                albums.computeIfAbsent(f.get("uid"), k -> new ArrayList<>()).add(f.get("src"));
                return result(200, "同步成功");
            default:
                return null;
        }
    }

    // ---- video templates ----

    private JsonObject product(String modelid, String userid) {
        String key = userid + "/" + modelid;
        JsonObject product = products.get(key);
        if (product == null) {
            for (JsonElement e : seed.getAsJsonArray("templates")) {
                if (e.getAsJsonObject().get("modelid").getAsString().equals(modelid)) {
                    product = e.getAsJsonObject().deepCopy();
                }
            }
            if (product == null) {
                throw new IllegalArgumentException("no template " + modelid);
            }
            product.addProperty("productid", nextProductId++);
            product.addProperty("userid", userid);
            product.addProperty("prostatus", 0);
            product.addProperty("buystatus", 0);
            product.addProperty("videoUrl", "");
            products.put(key, product);
        }
        return product;
    }

    private JsonObject productById(String productid, String userid) {
        for (JsonObject product : products.values()) {
            if (product.get("productid").getAsString().equals(productid) && product.get("userid").getAsString().equals(userid)) {
                return product;
            }
        }
        return null;
    }

    private static List<JsonObject> items(JsonObject owner) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement segment : owner.getAsJsonArray("material")) {
            for (JsonElement item : segment.getAsJsonArray()) {
                items.add(item.getAsJsonObject());
            }
        }
        return items;
    }

    private static int type(JsonObject item) {
        return item.get("type").getAsInt();
    }

    /** A photo slot that takes a new photo: type 2 and not an editable picture. */
    private static boolean takesPhoto(JsonObject item) {
        return type(item) == 2 && item.get("is_edit").getAsInt() != 1;
    }

    private JsonObject templateInfo(JsonObject product) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"model_name", "img", "template", "videoUrl", "time", "content", "prostatus", "buystatus", "productid"}) {
            info.add(key, product.get(key));
        }
        int images = 0;
        int texts = 0;
        for (JsonObject item : items(product)) {
            images += type(item) == 2 ? 1 : 0;
            texts += type(item) == 1 ? 1 : 0;
        }
        info.addProperty("image_count", images);
        info.addProperty("text_count", texts);
        JsonObject answer = result(200, "ok");
        answer.add("info", info);
        return answer;
    }

    private JsonObject templateContent(JsonObject product) {
        JsonArray matCount = new JsonArray();
        for (JsonElement segment : product.getAsJsonArray("material")) {
            int images = 0;
            int texts = 0;
            for (JsonElement e : segment.getAsJsonArray()) {
                images += takesPhoto(e.getAsJsonObject()) ? 1 : 0;
                texts += type(e.getAsJsonObject()) == 1 ? 1 : 0;
            }
            JsonObject count = new JsonObject();
            count.addProperty("text", texts);
            count.addProperty("image", images);
            matCount.add(count);
        }
        JsonArray musiclist = product.getAsJsonArray("musiclist");
        JsonObject music = new JsonObject();
        for (int i = 0; i < musiclist.size(); i++) {
            if (musiclist.get(i).getAsJsonObject().get("id").getAsInt() == product.get("music").getAsInt()) {
                music = musiclist.get(i).getAsJsonObject().deepCopy();
                music.addProperty("index", i);
            }
        }
        JsonObject info = new JsonObject();
        info.add("id", product.get("productid"));
        info.add("modelid", product.get("modelid"));
        info.add("status", product.get("prostatus"));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.add("music", music);
        answer.add("product", info);
        answer.add("material", product.get("material"));
        answer.add("mat_count", matCount);
        answer.add("musiclist", musiclist);
        return answer;
    }

    private JsonObject setItem(String userid, String id, String value) {
        for (JsonObject product : products.values()) {
            if (product.get("userid").getAsString().equals(userid)) {
                for (JsonObject item : items(product)) {
                    if (item.get("id").getAsString().equals(id)) {
                        item.addProperty("val", value);
                        return result(200, "修改成功");
                    }
                }
            }
        }
        return result(404, "素材不存在");
    }

    private JsonObject render(JsonObject product, boolean isEdit) {
        if (product == null) {
            return result(404, "作品不存在");
        }
        for (JsonObject item : items(product)) {
            if (type(item) == 2 && item.get("val").getAsString().isEmpty()) {
                return result(201, "素材未选择完全");
            }
        }
        int productid = product.get("productid").getAsInt();
        product.addProperty("videoUrl", VIDEO_HOST + "video/" + productid + ".mp4");
        if (isEdit) {
            product.addProperty("prostatus", 1);
            renderer.schedule(() -> {
                synchronized (BackendServer.this) {
                    product.addProperty("prostatus", 3);
                }
            }, renderMillis, TimeUnit.MILLISECONDS);
        } else {
            product.addProperty("prostatus", 2);
        }
        return result(200, "提交成功");
    }

    private JsonObject createOrder(String modelid, String userid, String paytype) {
        JsonObject product = product(modelid, userid);
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderno", orderNo);
        order.addProperty("modelid", modelid);
        order.addProperty("userid", userid);
        order.addProperty("paytype", paytype);
        order.add("productid", product.get("productid"));
        order.addProperty("paid", false);
        orders.add(order);
        JsonObject answer = result(200, "ok");
        if ("1".equals(paytype)) {
            JsonObject info = new JsonObject();
            info.addProperty("partnerid", "1900000109");
            info.addProperty("prepayid", "wx" + orderNo);
            info.addProperty("package", "Sign=WXPay");
            info.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the MD5 of this object's JSON text. WeChat Pay instead signs the
            // key=value pairs sorted by key, joined with & and followed by the merchant key, and
            // sends it as uppercase hex, so this sign would not pass WeChat Pay's own check.
            info.addProperty("sign", md5(gson.toJson(info)));
            answer.add("info", info);
        } else {
            String content = "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + orderNo
                    + "\",\"total_amount\":\"9.90\",\"subject\":\"" + modelid + "\"}&charset=utf-8"
                    + "&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0";
            // The sign is an MD5 hex digest even though sign_type says RSA2. Alipay expects a
            // Base64 SHA256withRSA signature here.
            answer.addProperty("info", content + "&sign=" + md5(content));
        }
        return answer;
    }

    // ---- invitations ----

    private JsonObject invitationInfo(JsonObject invitation) {
        if (invitation == null) {
            return result(404, "请柬不存在");
        }
        JsonArray matCount = new JsonArray();
        JsonArray material = invitation.getAsJsonArray("material").deepCopy();
        for (JsonElement page : material) {
            int images = 0;
            for (JsonElement e : page.getAsJsonArray()) {
                images += takesPhoto(e.getAsJsonObject()) ? 1 : 0;
                e.getAsJsonObject().add("cmid", invitation.get("cmid"));
            }
            JsonObject count = new JsonObject();
            count.addProperty("image", images);
            matCount.add(count);
        }
        JsonObject product = new JsonObject();
        product.add("id", invitation.get("cmid"));
        JsonObject answer = result(200, "ok");
        answer.add("product", product);
        answer.add("music", invitation.get("music"));
        answer.add("mat_count", matCount);
        answer.add("material", material);
        return answer;
    }

    private JsonObject invitationMusic(JsonObject invitation) {
        if (invitation == null) {
            return result(404, "请柬不存在");
        }
        JsonArray musiclist = invitation.getAsJsonArray("musiclist");
        JsonObject music = new JsonObject();
        for (int i = 0; i < musiclist.size(); i++) {
            if (musiclist.get(i).getAsJsonObject().get("id").getAsString().equals(invitation.get("music").getAsString())) {
                music.addProperty("index", i);
            }
        }
        JsonObject answer = result(200, "ok");
        answer.add("music", music);
        answer.add("musiclist", musiclist);
        return answer;
    }

    private JsonObject setSlot(JsonObject invitation, String pid, String sid, String key, String data) {
        if (invitation != null) {
            for (JsonObject slot : items(invitation)) {
                if (slot.get("pid").getAsString().equals(pid) && slot.get("sid").getAsString().equals(sid)
                        && slot.get("key").getAsString().equals(key)) {
                    slot.addProperty("val", data);
                    return result(200, "修改成功");
                }
            }
        }
        return result(404, "内容不存在");
    }

    // ---- object store ----

    private JsonObject sts() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject answer = new JsonObject();
        answer.addProperty("StatusCode", 200);
        answer.addProperty("AccessKeyId", "STS.stub" + UUID.randomUUID().toString().substring(0, 8));
        answer.addProperty("AccessKeySecret", UUID.randomUUID().toString());
        answer.addProperty("SecurityToken", UUID.randomUUID().toString());
        answer.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000)));
        return answer;
    }

    private void bucket(HttpExchange exchange, String key, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        if ("PUT".equals(exchange.getRequestMethod())) {
            // The body is stored without looking at any Authorization header. OSS rejects a
            // request whose signature does not match, so the random keys from sts() work only
            // because nothing here checks them.
            objects.put(key, body);
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else if (objects.containsKey(key)) {
            // Every stored object is served as image/jpeg, whatever was uploaded. OSS answers with
            // the Content-Type recorded when the object was put.
            send(exchange, 200, "image/jpeg", objects.get(key));
        } else {
            send(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- what tests read and set ----

    /** Marks the user's order for a template paid; nothing in the server itself calls this. */
    public synchronized void markPaid(String modelid, String userid) {
        product(modelid, userid).addProperty("buystatus", 1);
    }

    public synchronized JsonObject template(String modelid, String userid) {
        return product(modelid, userid).deepCopy();
    }

    public synchronized JsonObject invitation(String cmid) {
        return invitations.get(cmid).deepCopy();
    }

    /** The paths of the form POSTs answered so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<String> album(String userid) {
        return new ArrayList<>(albums.getOrDefault(userid, new ArrayList<>()));
    }

    public byte[] object(String key) {
        return objects.get(key);
    }

    // ---- helpers ----

    private static JsonObject result(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private void json(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 160 x 120 JPEG of one colour, standing in for a picture of the seed. */
    private static byte[] placeholderJpeg(int seed) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(0x404040 | (seed & 0xBFBFBF));
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rendered video and music stand-in: a placeholder body of 256 KiB. */
    private static byte[] placeholderMedia() {
        byte[] body = new byte[256 * 1024];
        byte[] mark = "placeholder video from the stand-in renderer\n".getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < body.length; i++) {
            body[i] = mark[i % mark.length];
        }
        return body;
    }
}
