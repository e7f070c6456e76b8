/*
 * Backend stand-in: the app's real backend can't be had, so this small HTTP server does its work
 * for real on data it keeps in memory, seeded from stubs/backend/data.json. Written from the
 * app's callers alone. See stubs/README.md.
 *
 * Every request is routed by the last segment of its path (the action name). The app posts
 * {"Multi":{...}} and reads {"Multi":{"response":"Success"|"Fail","Message":...}} plus the keys
 * each caller reads. OTPs are made at random, kept per purpose and number, and printed on the
 * console in place of the SMS that would carry them.
 *
 * Run on its own: mvn -q test-compile exec:java -Dexec.mainClass=standin.Backend -Dexec.classpathScope=test
 */
package standin;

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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Backend {

    /** The one port; the app's URL string resources (res/values/strings.xml) point at it. */
    public static final int PORT = 18085;
    public static final String DATA_FILE = "stubs/backend/data.json";

    /** What an action does with one request: a reply object or array, or a Fail thrown. */
    public interface Action {
        Object handle(Request request) throws Exception;
    }

    /** A Fail reply with its message. */
    public static class Fail extends Exception {
        public Fail(String message) {
            super(message);
        }
    }

    /** One request: the Multi object of its body and its Authentication header. */
    public class Request {
        public final JSONObject multi;
        public final String authentication;

        Request(JSONObject multi, String authentication) {
            this.multi = multi;
            this.authentication = authentication;
        }

        public String get(String key) {
            return multi.optString(key, "");
        }

        /** The signed-in user that this request's Authentication header (and userId, tokenNumber) names. */
        public JSONObject user() throws Fail {
            for (JSONObject user : list("users")) {
                if (authentication != null && authentication.equals(user.optString("authoKey", null))) {
                    if (multi.has("userId") && !multi.optString("userId").equals(user.optString("userId"))) {
                        break;
                    }
                    if (multi.has("tokenNumber") && !multi.optString("tokenNumber").equals(user.optString("tokenNumber"))) {
                        break;
                    }
                    return user;
                }
            }
            throw new Fail("Invalid authentication. Please sign in again.");
        }
    }

    public final JSONObject data;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public Backend() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        SignInActions.register(this);
        RechargeActions.register(this);
        BillActions.register(this);
        ReportActions.register(this);
        TransferActions.register(this);
        MemberActions.register(this);
        MemberReportActions.register(this);
        CommonActions.register(this);
        ApiActions.register(this);
    }

    /** Sets what an action does; returns what it did before, if anything. */
    public Action on(String action, Action handler) {
        return actions.put(action, handler);
    }

    public static Backend start() throws IOException, JSONException {
        Backend backend = new Backend();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + PORT + "/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Object reply;
        int status = 200;
        synchronized (this) {
            Action action = actions.get(name);
            if (action == null) {
                status = 404;
                reply = reply("Fail", "Unknown action " + name);
            } else {
                try {
                    JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                    reply = action.handle(new Request(body.optJSONObject("Multi") == null ? new JSONObject() : body.getJSONObject("Multi"),
                            exchange.getRequestHeaders().getFirst("Authentication")));
                } catch (Fail fail) {
                    reply = reply("Fail", fail.getMessage());
                } catch (Exception e) {
                    status = 500;
                    reply = reply("Fail", String.valueOf(e));
                }
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    // ---- helpers for the actions

    /** {"Multi":{"response":..., "Message":...}}; callers add their keys with multi(reply).put. */
    public static JSONObject reply(String response, String message) {
        try {
            return new JSONObject().put("Multi", new JSONObject().put("response", response).put("Message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject success(String message) {
        return reply("Success", message);
    }

    public static JSONObject multi(JSONObject reply) {
        return reply.optJSONObject("Multi");
    }

    /** The objects of one array of the data, in order; created empty when missing. */
    public Iterable<JSONObject> list(String name) {
        final JSONArray array = array(name);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    public JSONArray array(String name) {
        JSONArray array = data.optJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            try {
                data.put(name, array);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return array;
    }

    public JSONObject find(String name, String key, String value) {
        for (JSONObject item : list(name)) {
            if (value != null && value.equals(item.optString(key, null))) {
                return item;
            }
        }
        return null;
    }

    public JSONObject userByMobile(String mobile) {
        return find("users", "mobileNumber", mobile);
    }

    public JSONObject userById(String userId) {
        return find("users", "userId", userId);
    }

    /** Money as the app reads it: a numeric string with two decimals. */
    public static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** The next id of a list, as a string: one more than the count. */
    public String nextId(String name) {
        return String.valueOf(array(name).length() + 1);
    }

    public String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Seconds since the epoch, as the callers parse dates. */
    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Both balances of the user added to a reply, as the callers show them. */
    public static JSONObject balances(JSONObject reply, JSONObject user) throws JSONException {
        multi(reply).put("currentBalance", money(user.optDouble("currentBalance")))
                .put("utilityBalance", money(user.optDouble("utilityBalance")));
        return reply;
    }

    /** The page of 10 rows that the request's index names. */
    public static <T> List<T> page(List<T> rows, Request request) {
        int index;
        try {
            index = Integer.parseInt(request.get("index"));
        } catch (NumberFormatException e) {
            index = 0;
        }
        int from = Math.min(Math.max(index, 0) * 10, rows.size());
        return rows.subList(from, Math.min(from + 10, rows.size()));
    }

    /** A positive amount typed by the user. */
    public static double amount(String text) throws Fail {
        try {
            double amount = Double.parseDouble(text);
            if (amount > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // a Fail below
        }
        throw new Fail("Please enter a valid amount.");
    }

    /** Midnight of a dd-MM-yyyy date, in epoch seconds. */
    public static long day(String date) throws Fail {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            format.setLenient(false);
            return format.parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            throw new Fail("Please enter a valid date.");
        }
    }

    /** The members of a distributor-type account: the users whose parent it is. */
    public List<JSONObject> members(JSONObject user) {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject other : list("users")) {
            if (other.optString("parentId").equals(user.optString("userId"))) {
                members.add(other);
            }
        }
        return members;
    }

    /** Makes a new OTP for a purpose and number, keeps it, and prints it in place of the SMS. */
    public String sendOtp(String purpose, String number) {
        String otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        otps.put(purpose + ":" + number, otp);
        System.out.println("[stand-in SMS] " + purpose + " OTP for " + number + ": " + otp);
        return otp;
    }

    /** The OTP last sent for a purpose and number (tests read it here, as a user reads the SMS). */
    public synchronized String otp(String purpose, String number) {
        return otps.get(purpose + ":" + number);
    }

    /** Checks an OTP; a right one is used up. */
    public boolean checkOtp(String purpose, String number, String otp) {
        String key = purpose + ":" + number;
        if (otp != null && otp.equals(otps.get(key))) {
            otps.remove(key);
            return true;
        }
        return false;
    }
}
