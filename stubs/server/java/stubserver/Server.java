// Stand-in for the mall's back end (content proxy, customer/loyalty orchestrator, Gigya accounts):
// one small local HTTP server whose data is read from the JSON files in stubs/server/data
// (or -Dpritalia.server.data=DIR) and kept in memory while it runs.
// It also stands in for the indoor-location SDK's site server, over HTTPS (certificate
// stubs/server/localhost.p12, or -Dpritalia.server.keystore=FILE, password changeit, name localhost):
// GET /nao/{key}/app.json serves data/nao/{key}/app.json (an empty one as 204); POST /nao/logs keeps an S3-style upload.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    private final HttpServer http;
    private final HttpsServer https;
    private final File dataDir;
    private final Map<String, JsonElement> files = new HashMap<>();
    private final JsonArray customers;
    private final JsonArray cards;
    private final JsonArray accounts;
    /** Gigya session token -> UID, authorization -> customerId, reaction bar -> count. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> authorizations = new HashMap<>();
    private final Map<String, Integer> reactions = new HashMap<>();
    private int nextId = 5000;

    private Server(int port, int naoPort) throws IOException {
        dataDir = new File(System.getProperty("pritalia.server.data", "stubs/server/data"));
        customers = data("customers").getAsJsonArray();
        cards = data("cards").getAsJsonArray();
        accounts = data("gigya_accounts").getAsJsonArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        SSLContext ssl;
        try (InputStream in = new FileInputStream(System.getProperty("pritalia.server.keystore", "stubs/server/localhost.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // The JDK's TLS classes set up their tables once, from the security providers of that
            // moment: do it now, before a test host adds a provider those tables can't use.
            ssl.createSSLEngine();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", naoPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/nao/", this::handle);
        https.start();
    }

    /** The back end on port (0: a free one), the SDK's HTTPS site server on a free port. */
    public static Server start(int port) throws IOException {
        return new Server(port, 0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The SDK's root URL (nao.root.url) on this server. */
    public String getNaoUrl() {
        return "https://localhost:" + https.getAddress().getPort() + "/nao";
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8443);
        System.out.println("Stand-in back end on " + server.getUrl() + ", SDK site server on " + server.getNaoUrl());
    }

    private synchronized JsonElement data(String name) throws IOException {
        JsonElement e = files.get(name);
        if (e == null) {
            File f = new File(dataDir, name + ".json");
            if (!f.isFile()) return null;
            e = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            files.put(name, e);
        }
        return e;
    }

    private static final class Reply {
        final int code;
        final String body;
        final byte[] picture;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body instanceof String ? (String) body : new Gson().toJson(body);
            this.picture = null;
        }

        Reply(byte[] picture) {
            this.code = 200;
            this.body = "";
            this.picture = picture;
        }
    }

    private static Reply error(int code, int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return new Reply(code, o);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String[] path = ex.getRequestURI().getPath().substring(1).split("/");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] raw = read(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            synchronized (this) {
                if (path[0].equals("nao") && ex instanceof HttpsExchange) {
                    reply = nao(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Content-Type"), raw);
                } else if (path[0].equals("proxy") && path.length == 3) {
                    reply = proxy(path[2], query);
                } else if (path[0].equals("orchestrator")) {
                    reply = orchestrator(ex.getRequestMethod(), path, query, body, ex);
                } else if (path[0].equals("gigya") && path.length == 2) {
                    // Parameters come here as a JSON body, whereas the Gigya REST API takes them
                    // as form or query parameters.
                    reply = gigya(path[1], body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
                } else if (path[0].equals("cloudinary") && path.length == 2) {
                    reply = cloudinary(ex.getRequestMethod(), path[1], body);
                } else {
                    reply = error(404, 404, "no such resource");
                }
            }
        } catch (RuntimeException e) {
            reply = error(400, 400, String.valueOf(e));
        }
        byte[] out = reply.picture != null ? reply.picture : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.picture != null ? "image/jpeg"
                : reply.body.startsWith("{") || reply.body.startsWith("[")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(reply.code, reply.code == 204 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- content: /proxy/{scheme}/{name}?v=n ------------------------------------------------

    private Reply proxy(String name, Map<String, String> query) throws IOException {
        JsonElement e = data(name.replaceAll("[^a-z_]", ""));
        if (e == null) return error(404, 404, "no such content");
        if (name.equals("servicesspace")) {
            JsonObject byLang = e.getAsJsonObject();
            String lang = query.get("lang");
            e = lang != null && byLang.has(lang) ? byLang.get(lang) : byLang.entrySet().iterator().next().getValue();
        }
        return new Reply(200, e);
    }

    // ---- customers and loyalty cards: /orchestrator/... --------------------------------------

    private Reply orchestrator(String method, String[] path, Map<String, String> query, String body, HttpExchange ex)
            throws IOException {
        String what = path.length > 1 ? path[1] : "";
        String arg = path.length > 2 ? path[2] : "";
        if (what.equals("centres") && path.length == 4 && path[3].equals("companies")) {
            JsonObject config = data("config").getAsJsonObject();
            return config.get("fidXebiaCentreId").getAsString().equals(arg)
                    ? new Reply(200, data("companies")) : error(404, 404, "unknown centre");
        }
        if (what.equals("cards") && method.equals("GET") && path.length == 4 && path[3].equals("holder")) {
            JsonObject card = findBy(cards, "barCode", arg);
            return card == null ? error(404, 404, "unknown card") : new Reply(200, card);
        }
        if (what.equals("cards") && method.equals("GET")) {
            return new Reply(200, String.valueOf(findBy(cards, "barCode", arg) != null));
        }
        if (!what.equals("customers")) return error(404, 404, "no such resource");
        if (method.equals("PATCH")) {
            JsonObject customer = findBy(customers, "customerId", arg);
            if (customer == null) return error(404, 404, "unknown customer");
            if (!arg.equals(authorizations.get(ex.getRequestHeaders().getFirst("Authorization")))) {
                return error(401, 401, "bad authorization");
            }
            for (Map.Entry<String, JsonElement> f : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (!f.getKey().equals("customerId") && !f.getValue().isJsonNull()) customer.add(f.getKey(), f.getValue());
            }
            return new Reply(200, publicCustomer(customer));
        }
        String token = strip(ex.getRequestHeaders().getFirst("gigya-token"));
        if (method.equals("PUT") && path.length == 4 && path[3].equals("preferences")) {
            return preferences(arg, token, ex.getRequestHeaders().getFirst("gigya-secret"), body);
        }
        if (arg.equals("login")) {
            String uid = query.get("gigyaId");
            JsonObject customer = findBy(customers, "gigyaUid", uid);
            if (customer == null) {
                JsonObject account = findBy(accounts, "UID", uid);
                JsonObject blank = new JsonObject();
                blank.addProperty("customerId", "");
                if (account != null && account.has("profile")) {
                    JsonObject profile = account.getAsJsonObject("profile");
                    for (String k : new String[]{"email", "firstName", "lastName"}) {
                        if (profile.has(k)) blank.add(k, profile.get(k));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("customer", blank);
                return new Reply(200, answer);
            }
            return new Reply(200, loginResponse(customer, token, ex.getRequestHeaders().getFirst("gigya-secret")));
        }
        JsonObject user = JsonParser.parseString(body).getAsJsonObject();
        String uid;
        JsonObject card = null;
        if (arg.equals("social")) {
            uid = sessions.get(token);
            if (uid == null) return error(401, 401, "bad Gigya session");
            if (findBy(customers, "gigyaUid", uid) != null) return error(409, 409, "customer exists");
        } else if (arg.equals("email") || arg.equals("card")) {
            if (arg.equals("card")) {
                card = findBy(cards, "id", str(user, "customerId"));
                if (card == null) return error(404, 404, "unknown card");
                if (findBy(customers, "barCode", str(card, "barCode")) != null) return error(409, 409, "card taken");
            }
            String email = str(user, "email");
            if (email == null || findBy(accounts, "loginID", email) != null) return error(409, 403043, "email exists");
            uid = "uid-" + (nextId++);
            JsonObject account = new JsonObject();
            account.addProperty("UID", uid);
            account.addProperty("loginID", email);
            account.addProperty("password", str(user, "password"));
            account.addProperty("providers", "site");
            JsonObject profile = new JsonObject();
            profile.addProperty("email", email);
            account.add("profile", profile);
            accounts.add(account);
        } else {
            return error(404, 404, "no such resource");
        }
        int id = nextId++;
        user.remove("password");
        user.addProperty("gigyaUid", uid);
        user.addProperty("id", card != null ? card.get("id").getAsLong() : id);
        user.addProperty("customerId", card != null ? str(card, "id") : "C" + id);
        if (card != null) user.add("barCode", card.get("barCode"));
        customers.add(user);
        String secret = null;
        if (!arg.equals("social")) {
            token = newSession(uid);
        } else {
            secret = ex.getRequestHeaders().getFirst("gigya-secret");
        }
        return new Reply(200, loginResponse(user, token, secret));
    }

    private JsonObject loginResponse(JsonObject customer, String gtoken, String gsecret) {
        String authorization = "Bearer " + UUID.randomUUID();
        authorizations.put(authorization, str(customer, "customerId"));
        JsonObject session = new JsonObject();
        session.addProperty("authorization", authorization);
        session.addProperty("gtoken", gtoken == null ? null : "Bearer " + gtoken);
        session.addProperty("gsecret", gsecret != null ? gsecret : secretOf(gtoken));
        JsonObject answer = new JsonObject();
        answer.add("customer", publicCustomer(customer));
        answer.add("session", session);
        return answer;
    }

    private static JsonObject publicCustomer(JsonObject customer) {
        JsonObject copy = customer.deepCopy();
        copy.remove("gigyaUid");
        return copy;
    }

    /**
     * Meet My Friends consent, PUT /orchestrator/customers/{id}/preferences with the customer's Gigya
     * session: the preferences are stored on the customer and answered with an empty errorMessage,
     * or left as they were and answered with the error.
     */
    private Reply preferences(String customerId, String token, String secret, String body) {
        JsonObject customer = findBy(customers, "customerId", customerId);
        if (customer == null) return error(404, 404, "unknown customer");
        String uid = token == null ? null : sessions.get(token);
        JsonObject answer;
        if (uid == null || !uid.equals(str(customer, "gigyaUid")) || !secretOf(token).equals(secret)) {
            answer = customer.has("preferences") ? customer.getAsJsonObject("preferences").deepCopy() : new JsonObject();
            answer.addProperty("errorMessage", "Invalid Gigya session");
        } else {
            customer.add("preferences", JsonParser.parseString(body).getAsJsonObject());
            answer = customer.getAsJsonObject("preferences").deepCopy();
            answer.addProperty("errorMessage", "");
        }
        return new Reply(200, answer);
    }

    // ---- pictures: POST /cloudinary/upload {"file": "data:image/...;base64,..."} -> {public_id, url};
    // GET /cloudinary/{public_id}.jpg ----------------------------------------------------------

    private final Map<String, byte[]> pictures = new HashMap<>();

    private Reply cloudinary(String method, String name, String body) {
        if (method.equals("POST") && name.equals("upload")) {
            String file = str(JsonParser.parseString(body).getAsJsonObject(), "file");
            if (file == null || !file.startsWith("data:image/") || !file.contains(";base64,")) {
                return error(400, 400, "file must be a picture as a data URI");
            }
            String id = "picture" + (nextId++);
            pictures.put(id, Base64.getDecoder().decode(file.substring(file.indexOf(',') + 1)));
            // Only public_id and url are answered, and no signature or upload preset is required;
            // a Cloudinary upload needs one of them and also returns details such as secure_url,
            // format, width and height.
            JsonObject answer = new JsonObject();
            answer.addProperty("public_id", id);
            answer.addProperty("url", getUrl() + "cloudinary/" + id + ".jpg");
            return new Reply(200, answer);
        }
        // A picture is served as image/jpeg whatever format was uploaded; Cloudinary converts to
        // the format the .jpg extension asks for.
        byte[] picture = method.equals("GET") ? pictures.get(name.replaceFirst("\\.jpg$", "")) : null;
        return picture == null ? error(404, 404, "no such picture") : new Reply(picture);
    }

    // ---- the SDK's site server: GET /nao/{key}/app.json, POST /nao/logs (multipart form: key, acl,
    // policy, signature, AWSAccessKeyId, file) -------------------------------------------------

    /** The files uploaded to /nao/logs, by their form field "key". */
    public final Map<String, byte[]> naoUploads = new ConcurrentHashMap<>();

    private Reply nao(String method, String[] path, String type, byte[] raw) throws IOException {
        if (method.equals("GET") && path.length == 3 && path[2].equals("app.json") && path[1].matches("[\\w-]+")) {
            File site = new File(dataDir, "nao/" + path[1] + "/app.json");
            if (site.isFile()) {
                // Empty site data is answered with no body.
                if (site.length() == 0) return new Reply(204, "");
                return new Reply(200, new String(Files.readAllBytes(site.toPath()), StandardCharsets.UTF_8));
            }
            return error(404, 404, "no site data for this key");
        }
        if (!method.equals("POST") || path.length != 2 || !path[1].equals("logs")) return error(404, 404, "no such resource");
        if (type == null || !type.contains("boundary=")) return error(400, 400, "multipart form expected");
        // ISO-8859-1 keeps one char per byte, so the file part comes back byte for byte.
        String form = new String(raw, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replaceAll("^\"|\"?;.*$", "");
        Map<String, String> fields = new HashMap<>();
        for (String part : form.split("\r?\n?" + Pattern.quote(boundary))) {
            int headers = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headers >= 0 && name.find() && name.start() < headers) fields.put(name.group(1), part.substring(headers + 4));
        }
        // Only the presence of the fields is checked; S3 also verifies the signature against the
        // policy and enforces the policy's conditions before storing the file.
        for (String f : new String[]{"key", "acl", "policy", "signature", "AWSAccessKeyId", "file"}) {
            if (!fields.containsKey(f)) return error(400, 400, "missing form field " + f);
        }
        naoUploads.put(new String(fields.get("key").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                fields.get("file").getBytes(StandardCharsets.ISO_8859_1));
        return new Reply(204, "");
    }

    // ---- Gigya accounts: POST /gigya/{method} with the request's parameters as JSON ------------

    private Reply gigya(String method, JsonObject p) throws IOException {
        JsonObject answer = new JsonObject();
        String key = data("config").getAsJsonObject().get("gigyaKey").getAsString();
        // Only the API key is checked; Gigya also verifies the request signature made with the
        // session secret.
        if (!key.equals(str(p, "apiKey"))) return gigyaError(answer, 400093, "Invalid ApiKey parameter");
        String sessionUid = sessions.get(str(p, "oauth_token"));
        String uid = p.has("UID") ? str(p, "UID") : sessionUid;
        JsonObject account = findBy(accounts, "UID", uid);
        switch (method) {
            case "accounts.isAvailableLoginID":
                answer.addProperty("isAvailable", findBy(accounts, "loginID", str(p, "loginID")) == null);
                break;
            case "accounts.login":
                account = findBy(accounts, "loginID", str(p, "loginID"));
                if (account == null || !str(account, "password").equals(str(p, "password"))) {
                    return gigyaError(answer, 403042, "Invalid LoginID");
                }
                answer.addProperty("loginProvider", "site");
                return signedIn(answer, account);
            // Signs straight in to the first account listing the provider, or to a new one,
            // without any provider sign-in; on Gigya this method goes through the provider's own
            // login.
            case "socialize.login":
                String provider = str(p, "provider");
                account = findBy(accounts, "providers", provider);
                if (account == null) {
                    account = new JsonObject();
                    account.addProperty("UID", "uid-" + (nextId++));
                    account.addProperty("providers", provider);
                    accounts.add(account);
                }
                JsonObject owner = account.has("profile")
                        ? findBy(accounts, "loginID", str(account.getAsJsonObject("profile"), "email")) : null;
                if (owner != null && owner != account) {
                    return gigyaError(answer, 403043, "Login identifier exists");
                }
                answer.addProperty("loginProvider", provider);
                return signedIn(answer, account);
            // Only checks that the login ID exists; Gigya also emails a password reset link.
            case "accounts.resetPassword":
                if (findBy(accounts, "loginID", str(p, "loginID")) == null) {
                    return gigyaError(answer, 403047, "Login identifier does not exist");
                }
                break;
            case "accounts.logout":
            case "socialize.logout":
                sessions.remove(str(p, "oauth_token"));
                break;
            case "accounts.getAccountInfo":
            case "socialize.getUserInfo":
                if (account == null) return gigyaError(answer, 403005, "Unauthorized user");
                answer.addProperty("UID", uid);
                for (String k : new String[]{"profile", "data", "providers"}) {
                    if (account.has(k)) answer.add(k, account.get(k));
                }
                break;
            case "socialize.addConnection":
                if (sessionUid == null || account == null) return gigyaError(answer, 403005, "Unauthorized user");
                String providers = str(account, "providers");
                if (!(',' + providers + ',').contains(',' + str(p, "provider") + ',')) {
                    account.addProperty("providers", providers + "," + str(p, "provider"));
                }
                answer.add("providers", account.get("providers"));
                break;
            case "accounts.setAccountInfo":
                if (account == null) return gigyaError(answer, 403005, "Unauthorized user");
                if (p.has("newPassword")) {
                    if (!str(p, "password").equals(str(account, "password"))) {
                        return gigyaError(answer, 403042, "Invalid password");
                    }
                    account.add("password", p.get("newPassword"));
                }
                for (String k : new String[]{"profile", "data"}) {
                    if (!p.has(k)) continue;
                    JsonObject into = account.has(k) ? account.getAsJsonObject(k) : new JsonObject();
                    JsonElement given = p.get(k).isJsonPrimitive() ? JsonParser.parseString(p.get(k).getAsString()) : p.get(k);
                    for (Map.Entry<String, JsonElement> f : given.getAsJsonObject().entrySet()) into.add(f.getKey(), f.getValue());
                    account.add(k, into);
                }
                break;
            case "socialize.incrementReactionsCount":
                String bar = str(p, "barID");
                int count = Math.max(0, (reactions.containsKey(bar) ? reactions.get(bar) : 0) + p.get("count").getAsInt());
                reactions.put(bar, count);
                answer.addProperty("count", count);
                break;
            default:
                return gigyaError(answer, 400096, "Not supported");
        }
        answer.addProperty("errorCode", 0);
        answer.addProperty("statusCode", 200);
        return new Reply(200, answer);
    }

    private Reply signedIn(JsonObject answer, JsonObject account) {
        JsonObject info = new JsonObject();
        String token = newSession(str(account, "UID"));
        info.addProperty("sessionToken", token);
        info.addProperty("sessionSecret", secretOf(token));
        answer.addProperty("UID", str(account, "UID"));
        answer.add("sessionInfo", info);
        if (account.has("profile")) answer.add("profile", account.get("profile"));
        answer.addProperty("errorCode", 0);
        answer.addProperty("statusCode", 200);
        return new Reply(200, answer);
    }

    private static Reply gigyaError(JsonObject answer, int code, String message) {
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMessage", message);
        answer.addProperty("statusCode", code / 1000);
        return new Reply(200, answer);
    }

    private String newSession(String uid) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, uid);
        return token;
    }

    /** The secret that goes with a session token (derived, so nothing more is stored). */
    private static String secretOf(String token) {
        // Gigya issues the session secret on its own; here it is computed from the String hash of
        // the token.
        return token == null ? null : Integer.toHexString(("secret" + token).hashCode());
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static JsonObject findBy(JsonArray list, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            String v = str(o, field);
            if (v != null && (v.equals(value) || (field.equals("providers") && (',' + v + ',').contains(',' + value + ',')))) {
                return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String strip(String token) {
        return token == null ? null : token.replaceFirst("^Bearer ", "");
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
