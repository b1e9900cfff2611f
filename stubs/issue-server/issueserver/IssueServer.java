/*
 * Stand-in for the SDK's issue server (NetworkEndpoints.API_BASE_URL_RELEASE), which can't be had
 * here. It serves the calls of NetworkInterface over HTTPS on 127.0.0.1:443 with a keytool-made
 * certificate, and keeps what it receives under a data folder: uploads/<attachmentId> (with its
 * content type in uploads/<attachmentId>.type) and issues/<issueId>.json.
 *
 * Usage: IssueServer <PKCS12 key store> <store password> <data folder>
 */
package issueserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class IssueServer {
    private static final Pattern PRESIGNED = Pattern.compile("/external/widgets/([^/]+)/files/presignedurl");
    private static final Pattern ISSUES = Pattern.compile("/external/widgets/([^/]+)/issues");
    private static final Pattern UPLOAD = Pattern.compile("/uploads/([^/]+)");

    /** token -> widget id */
    private final Map<String, String> tokens = new HashMap<>();
    /** attachment id -> widget id, for attachments announced by a presigned URL call */
    private final Map<String, String> attachments = new HashMap<>();
    private final Path uploads;
    private final Path issues;
    private int issueCount;

    IssueServer(Path dataDir) throws IOException {
        uploads = Files.createDirectories(dataDir.resolve("uploads"));
        issues = Files.createDirectories(dataDir.resolve("issues"));
    }

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        IssueServer issueServer = new IssueServer(Path.of(args[2]));
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", exchange -> {
            try (exchange) {
                issueServer.handle(exchange);
            }
        });
        server.start();
        System.out.println("issue server ready");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Matcher matcher;
        if (method.equals("POST") && path.equals("/widget/authentication")) {
            authenticate(exchange);
        } else if (method.equals("GET") && (matcher = PRESIGNED.matcher(path)).matches()) {
            presignedUrl(exchange, matcher.group(1));
        } else if (method.equals("PUT") && (matcher = UPLOAD.matcher(path)).matches()) {
            upload(exchange, matcher.group(1));
        } else if (method.equals("POST") && (matcher = ISSUES.matcher(path)).matches()) {
            report(exchange, matcher.group(1));
        } else {
            send(exchange, 404, null);
        }
    }

    private void authenticate(HttpExchange exchange) throws IOException {
        JsonElement widgetId = readJson(exchange).get("widgetId");
        if (widgetId == null || widgetId.getAsString().isEmpty()) {
            send(exchange, 401, null);
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, widgetId.getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("jwt", token);
        send(exchange, 200, reply);
    }

    private void presignedUrl(HttpExchange exchange, String widgetId) throws IOException {
        if (!authorized(exchange, widgetId)) {
            send(exchange, 401, null);
            return;
        }
        String fileName = queryValue(exchange, "fileName");
        if (fileName == null || fileName.isEmpty()) {
            send(exchange, 400, null);
            return;
        }
        String attachmentId = UUID.randomUUID().toString();
        attachments.put(attachmentId, widgetId);
        JsonObject reply = new JsonObject();
        reply.addProperty("fileName", fileName);
        reply.addProperty("uploadURL", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/uploads/" + attachmentId);
        reply.addProperty("attachmentId", attachmentId);
        send(exchange, 200, reply);
    }

    private void upload(HttpExchange exchange, String attachmentId) throws IOException {
        if (!attachments.containsKey(attachmentId)) {
            send(exchange, 404, null);
            return;
        }
        Files.write(uploads.resolve(attachmentId), exchange.getRequestBody().readAllBytes());
        Files.writeString(uploads.resolve(attachmentId + ".type"), String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        send(exchange, 200, null);
    }

    private void report(HttpExchange exchange, String widgetId) throws IOException {
        if (!authorized(exchange, widgetId)) {
            send(exchange, 401, null);
            return;
        }
        JsonObject issue = readJson(exchange);
        JsonArray newAttachments = issue.getAsJsonArray("newAttachments");
        if (newAttachments == null) {
            send(exchange, 400, null);
            return;
        }
        for (JsonElement attachmentId : newAttachments) {
            String id = attachmentId.getAsString();
            if (!widgetId.equals(attachments.get(id)) || !Files.exists(uploads.resolve(id))) {
                send(exchange, 400, null);
                return;
            }
        }
        String issueId = String.valueOf(++issueCount);
        Files.writeString(issues.resolve(issueId + ".json"), issue.toString());
        JsonObject reply = new JsonObject();
        reply.addProperty("id", issueId);
        send(exchange, 201, reply);
    }

    private boolean authorized(HttpExchange exchange, String widgetId) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("JWT ")
                && widgetId.equals(tokens.get(authorization.substring(4)));
    }

    private static String queryValue(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
