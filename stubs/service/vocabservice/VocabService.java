// Stand-in for the vocabulary web service that the app calls (sync.vocabtrainer.example and
// utils.vocabtrainer.example), which can't be had here; see README. One HTTPS server on
// 127.0.0.1:443: the user's apps and categories and the cards from accounts.json, translations
// word by word from glossary.txt (no translation engine can be had either); an empty text is
// refused.
package vocabservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocabService {

    /** The padding that the app appends to q before it hashes it for "verification". */
    private static final String VERIFICATION_PADDING = "<verification-padding>";

    /** Every card added, as the form parameters it came with. */
    public static final List<Map<String, String>> cards = new ArrayList<Map<String, String>>();

    private static HttpsServer server;
    private static JSONObject accounts;
    private static List<String[]> glossary = new ArrayList<String[]>();

    /** Starts the server once: dir holds accounts.json and glossary.txt, keyStore its key (PKCS12, changeit). */
    public static synchronized void start(String dir, String keyStore) throws Exception {
        if (server != null) {
            return;
        }
        accounts = new JSONObject(new String(Files.readAllBytes(Paths.get(dir, "accounts.json")), StandardCharsets.UTF_8));
        for (String line : Files.readAllLines(Paths.get(dir, "glossary.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                glossary.add(line.trim().split("\\s+"));
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(keyStore), "changeit".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    respond(exchange, exchange.getRequestURI().getPath(), form(exchange));
                } catch (JSONException e) {
                    answer(exchange, 500, e.toString());
                }
            }
        });
        server.start();
    }

    private static void respond(HttpExchange exchange, String path, Map<String, String> form)
            throws IOException, JSONException {
        if (path.equals("/plugin/translate")) {
            String q = form.get("q");
            if (q == null || !sha256(q + "|" + VERIFICATION_PADDING).equals(form.get("verification"))) {
                answer(exchange, 403, "verification failed");
            } else if (q.trim().isEmpty()) {
                answer(exchange, 400, "nothing to translate");
            } else {
                String translation = translate(q, form.get("sourceLang"), form.get("targetLang"));
                JSONObject text = new JSONObject().put("translatedText", translation);
                JSONObject data = new JSONObject().put("translations", new JSONArray().put(text));
                answer(exchange, 200, new JSONObject().put("data", data).toString());
            }
            return;
        }
        JSONObject account = account(exchange);
        if (account == null) {
            answer(exchange, 401, "unauthorised");
        } else if (path.equals("/content/getAppsForUser")) {
            JSONObject body = new JSONObject(account.toString());
            body.remove("password");
            answer(exchange, 200, body.toString());
        } else if (path.equals("/content/addUserCard") && hasCategory(account, "mosa_" + form.get("app"), form.get("categoryId"))) {
            cards.add(form);
            System.out.println("vocabulary service: card added " + form);
            answer(exchange, 200, "{}");
        } else {
            answer(exchange, 400, "unknown app or category");
        }
    }

    /** The account that the request's Basic credentials name, or null when they are wrong. */
    private static JSONObject account(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        JSONObject account = accounts.optJSONObject(credentials[0]);
        if (account == null || credentials.length < 2 || !account.optString("password").equals(credentials[1])) {
            return null;
        }
        return account;
    }

    private static boolean hasCategory(JSONObject account, String app, String categoryId) throws JSONException {
        JSONArray categories = account.getJSONObject("categories").optJSONArray(app);
        if (!account.getJSONObject("apps").has(app) || categories == null) {
            return false;
        }
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("id").equals(categoryId)) {
                return true;
            }
        }
        return "userCat_800".equals(categoryId);
    }

    /** Word by word from the glossary; unknown words are kept as they are. */
    private static String translate(String q, String source, String target) {
        StringBuilder out = new StringBuilder();
        for (String word : q.trim().split("\\s+")) {
            String translated = word;
            for (String[] entry : glossary) {
                if (entry[0].equals(source) && entry[1].equals(target) && entry[2].equalsIgnoreCase(word)) {
                    translated = entry[3];
                }
            }
            out.append(out.length() > 0 ? " " : "").append(translated);
        }
        return out.toString();
    }

    private static String sha256(String input) {
        try {
            // the default charset, as the app's own hash uses it
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(input.getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs the stand-in alone: args are the folder of accounts.json and glossary.txt, and the key store. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "stubs/service", args.length > 1 ? args[1] : "target/stub.p12");
        System.out.println("vocabulary service stand-in on https://127.0.0.1:443");
    }
}
