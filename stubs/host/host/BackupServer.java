// Stand-in for the app's server, which cannot be had here: a small HTTP server on loopback with
// the two calls the app makes. Export checks its input, keeps the contacts under a new 8-character
// import code and writes the email it would send into an outbox folder; import returns the
// contacts kept under a code.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance keeps its backups only in memory, in the backups map, so codes one instance issued
 * are unknown to another and are gone with it. Only the email files in the outbox stay on disk.
 */
public class BackupServer {

    /**
     * Both contexts and url() share this prefix; fetch strips it, together with import-contacts/,
     * from the path to get the code.
     */
    private static final String API = "/app/api/v2/";
    private static final String LINK = "https://contacts-backup.example/";
    /**
     * There are 36 characters and newCode draws 8 of them, so 36^8, about 2.8 trillion, codes are
     * possible.
     */
    private static final String CODE_CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.([^@\\s.]+)");

    private final HttpServer server;
    private final Path outbox;
    private final Map<String, JsonArray> backups = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public BackupServer(Path outbox) throws IOException {
        this.outbox = Files.createDirectories(outbox);
        // Port 0 lets the system pick a free port, and only loopback is bound. A backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // HttpServer matches contexts by path prefix, so the import context also serves
        // /app/api/v2/import-contacts/<code> for any code.
        server.createContext(API + "export-contacts", exchange -> answer(exchange, export(exchange)));
        server.createContext(API + "import-contacts/", exchange -> answer(exchange, fetch(exchange)));
        server.start();
    }

    /** The address the app's server_url setting takes. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + API;
    }

    public void stop() {
        // A delay of 0 closes the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    private Answer export(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return refusal(405, "Use POST.");
        }
        JsonObject request;
        try {
            // Malformed text throws JsonParseException. A body that parses to a non-object throws
            // IllegalStateException from getAsJsonObject; an empty body parses to JSON null and
            // throws the same way. All of these give the 400 answer.
            request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return refusal(400, "The request is not JSON.");
        }
        String apiKey = text(request, "apiKey");
        String email = text(request, "email");
        // A missing or non-array contacts member becomes an empty array, which is then refused
        // below. The checks run in order (api key, email, contacts), and the first one that fails
        // decides the message.
        JsonArray contacts = request.has("contacts") && request.get("contacts").isJsonArray()
                ? request.getAsJsonArray("contacts") : new JsonArray();
        if (apiKey.isEmpty()) {
            return refusal(400, "The api key is missing.");
        }
        if (!deliverable(email)) {
            return refusal(400, "The address " + email + " cannot receive email.");
        }
        if (contacts.isEmpty()) {
            return refusal(400, "There are no contacts to export.");
        }
        // The backup is stored under its code before the mail file is written. The file is named
        // <code>.eml in the outbox.
        String code = newCode();
        backups.put(code, contacts);
        Files.writeString(outbox.resolve(code + ".eml"), email(email, code, contacts));
        JsonObject answer = new JsonObject();
        answer.addProperty("importCode", code);
        return new Answer(200, answer);
    }

    private Answer fetch(HttpExchange exchange) {
        // For /app/api/v2/import-contacts/abcd1234 the code is abcd1234. A path ending in the
        // slash gives an empty code, which is never a key, so the answer is 404. The request
        // method is not checked here.
        String code = exchange.getRequestURI().getPath().substring((API + "import-contacts/").length());
        JsonArray contacts = backups.get(code);
        if (contacts == null) {
            return refusal(404, "There is no backup under the code " + code + ".");
        }
        JsonObject answer = new JsonObject();
        // The answer carries back the same contacts array that export stored.
        answer.add("contacts", contacts);
        return new Answer(200, answer);
    }

    /** The top-level domain "invalid" is reserved for names that can never receive mail. */
    private static boolean deliverable(String email) {
        Matcher matcher = EMAIL.matcher(email);
        return matcher.matches() && !matcher.group(1).equalsIgnoreCase("invalid");
    }

    private String newCode() {
        StringBuilder code;
        // Codes are redrawn until one is not already a key in backups.
        do {
            code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                code.append(CODE_CHARACTERS.charAt(random.nextInt(CODE_CHARACTERS.length())));
            }
        } while (backups.containsKey(code.toString()));
        return code.toString();
    }

    private static String email(String to, String code, JsonArray contacts) {
        // The mail holds the headers, a blank line, the code, the link with the code appended, and
        // then a CSV header followed by one row per contact.
        StringBuilder mail = new StringBuilder()
                .append("To: ").append(to).append('\n')
                .append("Subject: Your contacts backup\n\n")
                .append("Import code: ").append(code).append('\n')
                .append("Import link (also in the QR code): ").append(LINK).append(code).append("\n\n")
                .append("Name,Phones,Emails,Addresses\n");
        for (JsonElement element : contacts) {
            JsonObject contact = element.getAsJsonObject();
            // A contact without a name gets an empty object, so every name part reads as "".
            JsonObject name = contact.has("name") ? contact.getAsJsonObject("name") : new JsonObject();
            // displayName wins when present. Otherwise givenName and familyName are joined with a
            // space and trimmed: Ann and Archer give Ann Archer, and Ann alone gives Ann with no
            // trailing space.
            String fullName = !text(name, "displayName").isEmpty() ? text(name, "displayName")
                    : (text(name, "givenName") + " " + text(name, "familyName")).trim();
            mail.append(csv(fullName)).append(',')
                    .append(csv(labelled(contact, "phones"))).append(',')
                    .append(csv(labelled(contact, "emails"))).append(',')
                    .append(csv(labelled(contact, "addresses"))).append('\n');
        }
        return mail.toString();
    }

    /** "Home: 555 1234; Work: ..."; an address's parts are joined with commas. */
    private static String labelled(JsonObject contact, String field) {
        List<String> items = new ArrayList<>();
        if (contact.has(field) && contact.get(field).isJsonArray()) {
            for (JsonElement element : contact.getAsJsonArray(field)) {
                JsonObject item = element.getAsJsonObject();
                JsonElement value = item.get("value");
                // A missing or null value gives "", an object is read as an address and its parts
                // are joined with ", ", and anything else is read as a string.
                String text = value == null || value.isJsonNull() ? "" : value.isJsonObject()
                        ? String.join(", ", parts(value.getAsJsonObject())) : value.getAsString();
                // An item {label: " Home", value: "555 1234"} gives Home: 555 1234. A missing
                // label leaves ": 555 1234".
                items.add(text(item, "label").trim() + ": " + text);
            }
        }
        return String.join("; ", items);
    }

    private static List<String> parts(JsonObject address) {
        List<String> parts = new ArrayList<>();
        // The parts are taken in this fixed order and empty ones are skipped: street 1 Main St
        // with zip 12345 gives "1 Main St, 12345".
        for (String part : new String[] {"street", "city", "region", "zip", "country"}) {
            if (!text(address, part).isEmpty()) {
                parts.add(text(address, part));
            }
        }
        return parts;
    }

    private static String text(JsonObject object, String member) {
        JsonElement element = object.get(member);
        // A missing or JSON-null member reads as "".
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String csv(String field) {
        // Every field is wrapped in double quotes and each inner quote is doubled, so Ann "Jo"
        // becomes "Ann ""Jo""".
        return "\"" + field.replace("\"", "\"\"") + "\"";
    }

    private static Answer refusal(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        return new Answer(status, answer);
    }

    private record Answer(int status, JsonObject body) {
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        // The body is encoded first so its exact byte length goes into sendResponseHeaders, which
        // fixes the Content-Length. The body is never empty, since it is at least {}. The content
        // type header has to be set before sendResponseHeaders.
        byte[] body = answer.body().toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status(), body.length);
        // Closing the response body stream, which try-with-resources does, ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
