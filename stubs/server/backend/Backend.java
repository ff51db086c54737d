package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Stand-in for the app's backend server (http://carservice.example:8088/carServices/app/..., see
 * utils/xutils/API.java and config/Constant.java) and for the cloud storage (Aliyun OSS) the app
 * uploads pictures to; written from this app's callers.
 * <ul>
 * <li>Port 8088: POST (or GET) /carServices/app/&lt;group&gt;/&lt;name&gt; with form-encoded UTF-8
 * parameters (query parameters too). A known path answers HTTP 200, application/json, with
 * {"result":1,"msg":"成功","data":...}, or {"result":0,"msg":...} when refused; an unknown path
 * answers HTTP 404. GET /carServices/img/&lt;name&gt;.png answers a small solid-colour PNG made
 * from the name, so the pictures named in the data need no files.</li>
 * <li>Port 80: the storage. PUT stores the request body under the request path (whatever the Host
 * header), GET returns it, 404 when absent. The OSS stand-in uploads there, and the app shows the
 * pictures from http://oss-bucket.example/&lt;key&gt;.</li>
 * </ul>
 * Paths: every class of this package whose name ends in "Api" and that has
 * {@code public static void register(Backend b)} is registered at start; its register method calls
 * {@link #on(String, Handler)} once per path. State: {@link #state} is seed.json as loaded at start
 * (fresh on every start); handlers read and change its tables in place ({@link #table(String)}),
 * so later reads, and tests, see every write. Requests are handled one at a time, under this
 * object's lock.
 */
public class Backend {
    public static final int API_PORT = 8088;
    public static final int STORAGE_PORT = 80;
    public static final String APP_PREFIX = "/carServices/app/";
    public static final String IMG_PREFIX = "/carServices/img/";
    /** Rows per page, as the app's Constant.PAGE_NUM; pageNo counts from 1. */
    public static final int PAGE_SIZE = 10;

    private static final String JSON_TYPE = "application/json;charset=UTF-8";

    static {
        // The placeholder pictures are drawn with java.awt; no display is needed.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    /** The live data: seed.json's tables (arrays of rows) and single objects, keyed by name. */
    public final JSONObject state;
    /** The storage's objects, keyed by request path, e.g. "/head/1.jpg". */
    public final Map<String, byte[]> storage = new ConcurrentHashMap<String, byte[]>();

    private final Map<String, String> storageTypes = new ConcurrentHashMap<String, String>();
    private final Map<String, Handler> handlers = new TreeMap<String, Handler>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    private final Random random = new Random();
    private HttpServer apiServer;
    private HttpServer storageServer;

    private Backend(JSONObject state) {
        this.state = state;
    }

    /**
     * Starts the API server on port 8088 and the storage on port 80, with fresh state from
     * seed.json, each on the address that its host name resolves to (stubs/hosts).
     */
    public static Backend start() {
        Backend b = new Backend(loadSeed());
        b.registerApis();
        try {
            b.apiServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("carservice.example"), API_PORT), 0);
            b.apiServer.createContext("/", b::serveApi);
            b.storageServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("oss-bucket.example"), STORAGE_PORT), 0);
            b.storageServer.createContext("/", b::serveStorage);
        } catch (IOException e) {
            b.stop();
            throw new UncheckedIOException("the stand-in backend cannot listen on ports "
                    + API_PORT + " and " + STORAGE_PORT, e);
        }
        b.apiServer.start();
        b.storageServer.start();
        return b;
    }

    /** Stops both servers at once; their ports are free again when this returns. */
    public void stop() {
        if (apiServer != null) {
            apiServer.stop(0);
        }
        if (storageServer != null) {
            storageServer.stop(0);
        }
    }

    /** Starts the backend alone and keeps it running until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in backend listening: API on port " + API_PORT + " (http://carservice.example:"
                + API_PORT + APP_PREFIX + "), storage on port " + STORAGE_PORT
                + " (http://oss-bucket.example/)");
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ registry

    /**
     * Registers the handler of one path, given without prefix, e.g. "user/indexData".
     *
     * @throws IllegalStateException when the path already has a handler
     */
    public void on(String path, Handler handler) {
        if (handlers.containsKey(path)) {
            throw new IllegalStateException("two handlers for " + path);
        }
        handlers.put(path, handler);
    }

    /** A success answer with its own msg (instead of "成功"); a handler may return one. */
    public static final class Answer {
        final String msg;
        final Object data;

        Answer(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    /** The answer {"result":1,"msg":msg,"data":data}, for a handler to return. */
    public static Answer success(String msg, Object data) {
        return new Answer(msg, data);
    }

    private void registerApis() {
        for (String name : apiClassNames()) {
            try {
                Class<?> c = Class.forName(Backend.class.getPackage().getName() + "." + name, true,
                        Backend.class.getClassLoader());
                c.getMethod("register", Backend.class).invoke(null, this);
            } catch (NoSuchMethodException e) {
                // a class named ...Api without register(Backend) is not a group of paths
            } catch (ClassNotFoundException | IllegalAccessException e) {
                throw new IllegalStateException("cannot register " + name, e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("cannot register " + name, e.getCause());
            }
        }
    }

    /** Simple names of this package's classes whose name ends in "Api", sorted. */
    private static List<String> apiClassNames() {
        List<String> names = new ArrayList<String>();
        URL self = Backend.class.getResource("Backend.class");
        try {
            if ("file".equals(self.getProtocol())) {
                String[] files = new File(self.toURI()).getParentFile().list();
                for (String f : files) {
                    addApiClass(names, f);
                }
            } else if ("jar".equals(self.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) self.openConnection();
                connection.setUseCaches(false);
                String dir = Backend.class.getPackage().getName().replace('.', '/') + "/";
                try (JarFile jar = connection.getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(dir) && entry.indexOf('/', dir.length()) < 0) {
                            addApiClass(names, entry.substring(dir.length()));
                        }
                    }
                }
            } else {
                throw new IllegalStateException("cannot list the classes beside " + self);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(names);
        return names;
    }

    private static void addApiClass(List<String> names, String file) {
        if (file.endsWith("Api.class") && file.indexOf('$') < 0) {
            names.add(file.substring(0, file.length() - ".class".length()));
        }
    }

    private static JSONObject loadSeed() {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the class path beside " + Backend.class.getName());
        }
        try {
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serveApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(IMG_PREFIX) && path.endsWith(".png")) {
                System.out.println("[backend] GET " + path);
                send(ex, 200, "image/png", image(path.substring(IMG_PREFIX.length(), path.length() - 4)));
                return;
            }
            String key = path.startsWith(APP_PREFIX) ? path.substring(APP_PREFIX.length()) : path;
            Handler handler = handlers.get(key);
            if (handler == null) {
                System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain;charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = params(ex);
            System.out.println("[backend] " + key + " " + p);
            JSONObject answer = new JSONObject(true);
            try {
                Object data;
                synchronized (this) {
                    data = handler.handle(p);
                }
                String msg = "成功";
                if (data instanceof Answer) {
                    msg = ((Answer) data).msg;
                    data = ((Answer) data).data;
                }
                answer.put("result", 1);
                answer.put("msg", msg);
                answer.put("data", data == null ? "" : data);
            } catch (Refusal r) {
                System.out.println("[backend] " + key + " refused: " + r.getMessage());
                answer.put("result", 0);
                answer.put("msg", r.getMessage());
            } catch (RuntimeException e) {
                System.out.println("[backend] " + key + " failed: " + e);
                e.printStackTrace(System.out);
                send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // A row put into the answer twice (e.g. a hot brand that is also in the brand list) is
            // written out twice: the app parses each part of data on its own and cannot follow a
            // fastjson "$ref".
            send(ex, 200, JSON_TYPE, JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveStorage(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("PUT".equals(method)) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                storage.put(path, body);
                storageTypes.put(path, type == null ? "application/octet-stream" : type);
                System.out.println("[storage] PUT " + ex.getRequestHeaders().getFirst("Host") + path
                        + " (" + body.length + " bytes)");
                send(ex, 200, "text/plain", new byte[0]);
            } else if ("GET".equals(method)) {
                byte[] body = storage.get(path);
                if (body == null) {
                    System.out.println("[storage] GET " + path + " -> 404");
                    send(ex, 404, "text/plain", ("no such object: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, storageTypes.get(path), body);
                }
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    /** Query and form-body parameters; the body's win over the query's. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A 96×96 PNG of one colour, chosen by the name's hash. */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            int hash = name.hashCode();
            float hue = (hash & 0xffff) / 65536f;
            float saturation = 0.35f + ((hash >>> 16) & 0xff) / 1020f;
            int rgb = Color.HSBtoRGB(hue, saturation, 0.85f);
            BufferedImage picture = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < picture.getHeight(); y++) {
                for (int x = 0; x < picture.getWidth(); x++) {
                    picture.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    // ------------------------------------------------------------------ state

    /** The live table (array of rows) of that name; an absent one is created empty. */
    public JSONArray table(String name) {
        JSONArray table = state.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            state.put(name, table);
        }
        return table;
    }

    /** All rows of a table, live, in table order. */
    public List<JSONObject> all(String table) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object row : table(table)) {
            rows.add((JSONObject) row);
        }
        return rows;
    }

    /** The rows, live, whose field key holds value (compared as text). */
    public List<JSONObject> rows(String table, String key, String value) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : all(table)) {
            if (value != null && value.equals(row.getString(key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose field key holds value, or null. */
    public JSONObject find(String table, String key, String value) {
        List<JSONObject> rows = rows(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first row whose field key holds value; refused with the given msg when none does. */
    public JSONObject get(String table, String key, String value, String refusal) throws Refusal {
        JSONObject row = find(table, key, value);
        if (row == null) {
            throw new Refusal(refusal);
        }
        return row;
    }

    /** The next free numeric id of a table: the largest id in field key plus 1. */
    public String nextId(String table, String key) {
        long max = 0;
        for (JSONObject row : all(table)) {
            try {
                max = Math.max(max, Long.parseLong(row.getString(key)));
            } catch (NumberFormatException e) {
                // not a numeric id
            }
        }
        return String.valueOf(max + 1);
    }

    /** The user with that userId; refused "请先登录" when empty, "用户不存在" when unknown. */
    public JSONObject user(String userId) throws Refusal {
        if (userId == null || userId.isEmpty()) {
            throw new Refusal("请先登录");
        }
        return get("users", "userId", userId, "用户不存在");
    }

    // ------------------------------------------------------------------ SMS

    /** Makes a new 6-digit code for the phone, keeps it and prints it as the SMS gateway would. */
    public String sendSms(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[sms] to " + phone + ": 【示例汽服】您的验证码是" + code + "，5分钟内有效，请勿泄露。");
        return code;
    }

    /** The last code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ------------------------------------------------------------------ helpers for handlers

    /** The parameter's value; refused "缺少参数：name" when absent or empty. */
    public static String need(Map<String, String> p, String name) throws Refusal {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal("缺少参数：" + name);
        }
        return value;
    }

    /** The parameter's value, or "" when absent. */
    public static String opt(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    /** One page (pageNo from 1, "" meaning 1) of PAGE_SIZE rows; refused "页码错误" for a bad pageNo. */
    public static JSONArray page(List<?> rows, String pageNo) throws Refusal {
        int page;
        try {
            page = pageNo == null || pageNo.isEmpty() ? 1 : Integer.parseInt(pageNo);
        } catch (NumberFormatException e) {
            throw new Refusal("页码错误");
        }
        if (page < 1) {
            throw new Refusal("页码错误");
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** A new ordered object with the named fields of row that it has. */
    public static JSONObject pick(JSONObject row, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String key : keys) {
            if (row.containsKey(key)) {
                out.put(key, row.get(key));
            }
        }
        return out;
    }

    /**
     * Distance in km from the request's lng/lat parameters to the row's lng/lat fields; null when
     * the request gives no position (absent, not numbers, or both 0, the app's "no fix" value).
     */
    public static Double distanceKm(Map<String, String> p, JSONObject row) {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(opt(p, "lng"));
            lat = Double.parseDouble(opt(p, "lat"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (lng == 0 && lat == 0) {
            return null;
        }
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(row.getDoubleValue("lat"));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(row.getDoubleValue("lng") - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A distance as the app shows it before "km", e.g. "1.23"; "" for null. */
    public static String km(Double distance) {
        return distance == null ? "" : String.format(Locale.ROOT, "%.2f", distance);
    }

    /** An amount of money as text with two decimals, e.g. "12.50". */
    public static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** The current time as the data writes times, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
