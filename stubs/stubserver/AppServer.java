// Stands in for the app's server (hosts 203.0.113.1, .10 and .33): a small in-process HTTP server
// for tests and runs. It routes on the path tail, whatever the prefix (/sybevik, /api, /app,
// /loanapi, /carloan), API version segment (v1_1, v1_2) or doubled slash.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class AppServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private HttpServer http;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    final Catalogue catalogue = new Catalogue();
    final Loans loans = new Loans(catalogue);
    final Accounts accounts = new Accounts(this);
    final Files files = new Files(this);
    final Applicants applicants = new Applicants(this);
    final Favourites favourites = new Favourites(this);
    final Applications applications = new Applications(this);

    /** Raw reply: status, content type and bytes. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public AppServer() {
        accounts.register(routes);
        catalogue.register(routes);
        loans.register(routes);
        files.register(routes);
        applicants.register(routes);
        favourites.register(routes);
        applications.register(routes);
    }

    /** Starts on a free port of 127.0.0.1. */
    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** host:port, the value of the system property sybevik.server. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** Forgets all per-test state (users, codes, favourites, applicants, files, applications). */
    public synchronized void reset() {
        accounts.reset();
        files.reset();
        applicants.reset();
        favourites.reset();
        applications.reset();
    }

    // ---- test hooks ----

    /** Makes an account directly, as registration would; returns it with a fresh login token. */
    public synchronized Accounts.User addUser(String phone, String password) {
        return accounts.add(phone, password);
    }

    /** The account of a phone, or null. */
    public synchronized Accounts.User user(String phone) {
        return accounts.byPhone(phone);
    }

    /** The last SMS text sent to a phone (carries the code the SMS receivers read), or null. */
    public synchronized String lastSms(String phone) {
        return accounts.lastSms.get(phone);
    }

    /** The code last sent to a phone, or null. */
    public synchronized String smsCode(String phone) {
        return accounts.codes.get(phone);
    }

    /** Feedback texts stored, oldest first. */
    public synchronized List<String> feedback() {
        return new java.util.ArrayList<>(accounts.feedback);
    }

    /** The bank decides on a submitted plan ("checking"): passed or not. */
    public synchronized void bankDecision(int applySoluId, boolean passed) {
        applications.decide(applySoluId, passed);
    }

    /** Moves a confirmed plan on: confirmed → readySignature → readyGrant → finishGrant. */
    public synchronized void advance(int applySoluId) {
        applications.advance(applySoluId);
    }

    /** Phase state of one applied plan (applySoluId), or null. */
    public synchronized String phaseState(int applySoluId) {
        return applications.state(applySoluId);
    }

    /** Ids of a user's applied plans (applySoluIds), oldest first. */
    public synchronized List<Integer> applySoluIds(int userId) {
        return applications.soluIds(userId);
    }

    /** Number of favourite plans a user holds (new and used cars). */
    public synchronized int favouriteCount(int userId) {
        return favourites.count(userId);
    }

    /** Number of applicants a user holds. */
    public synchronized int applicantCount(int userId) {
        return applicants.count(userId);
    }

    /** Whether an uploaded file with this resource id is stored. */
    public synchronized boolean hasFile(int resourceId) {
        return files.uploads.containsKey(resourceId);
    }

    /** Stores a picture for a user as an upload would (fileType icon, idCard or drivingLicense); returns its resource id. */
    public synchronized int addUpload(int userId, String fileType) {
        return files.add(userId, fileType);
    }

    /** Adds an applicant with uploaded ID-card and licence pictures, as the applicant screen would; returns its id. */
    public synchronized int addApplicant(int userId, String name, String phone, String idCard) {
        return applicants.add(userId, name, phone, idCard,
                files.add(userId, "idCard"), files.add(userId, "idCard"), files.add(userId, "drivingLicense"));
    }

    /** Publishes a newer app version; the answer to the version call and its apk follow it. */
    public synchronized void publishVersion(int versionCode, String versionName, String description) {
        files.publish(versionCode, versionName, description);
    }

    // ---- plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        String tail = tail(ex.getRequestURI().getRawPath());
        try {
            Req req = new Req(ex);
            Function<Req, Object> h = routes.get(tail);
            if (h == null) {
                resp = new Resp(404, "text/plain", ("no such path: " + tail).getBytes(StandardCharsets.UTF_8));
            } else {
                Object out;
                synchronized (this) {
                    out = h.apply(req);
                }
                resp = out instanceof Resp ? (Resp) out
                        : new Resp(200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = new Resp(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("[stubserver] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + resp.status);
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(resp.body);
        }
    }

    /** "/sybevik/v1_2/user/login.shtml" → "user/login". */
    static String tail(String path) {
        String p = path.substring(1);
        if (p.endsWith(".shtml")) p = p.substring(0, p.length() - ".shtml".length());
        String[] prefixes = {"sybevik/", "api/", "app/", "loanapi/", "carloan/"};
        for (String pre : prefixes) {
            if (p.startsWith(pre)) {
                p = p.substring(pre.length());
                break;
            }
        }
        return p.replaceFirst("^v\\d+_\\d+/", "");
    }

    // ---- reply helpers shared by the areas ----

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
