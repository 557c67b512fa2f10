// Stands in for the catalog web service http://catalog.example/wsCatalog.asmx (SOAP 1.2, operation GetJson).
package catalog.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatalogWebService {
    private static final Pattern EXEC = Pattern.compile(
            "\\s*EXEC\\s+((?:\\[[^\\]]*\\]|[\\w$#@]+)(?:\\s*\\.\\s*(?:\\[[^\\]]*\\]|[\\w$#@]*))*)(.*)",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
    private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";

    private final File dataDir;
    private final HttpServer server;

    public CatalogWebService(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wsCatalog.asmx", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            answer(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange ex) throws IOException, JSONException {
        if (!"/wsCatalog.asmx".equals(ex.getRequestURI().getPath())) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(405, -1);
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        List<String> call = parse(body);
        if (call == null) {
            status = 500;
            answer = fault("soap:Sender", "Server was unable to read request: no EXEC statement in pStrSQL.");
        } else {
            JSONArray rows = run(call.get(0), call.subList(1, call.size()));
            if (rows == null) {
                status = 500;
                answer = fault("soap:Receiver", "Could not find stored procedure '" + call.get(0) + "'.");
            } else {
                // Written as is: the app reads the raw element text and parses it as JSON.
                answer = ENVELOPE_START + "<GetJsonResponse xmlns=\"http://microsoft.com/webservices/\"><GetJsonResult>"
                        + rows + "</GetJsonResult></GetJsonResponse>" + ENVELOPE_END;
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Returns [procedure, arg1, arg2, ...] or null when the body holds no EXEC statement. */
    static List<String> parse(String body) {
        int start = body.indexOf("<pStrSQL>");
        int end = body.indexOf("</pStrSQL>", start + 1);
        if (start < 0 || end < 0) {
            return null;
        }
        String sql = unescape(body.substring(start + "<pStrSQL>".length(), end));
        Matcher m = EXEC.matcher(sql);
        if (!m.matches()) {
            return null;
        }
        String[] parts = m.group(1).split("\\s*\\.\\s*");
        String name = parts[parts.length - 1].replaceAll("^\\[|\\]$", "");
        List<String> call = new ArrayList<>();
        call.add(name);
        String rest = m.group(2).trim();
        int i = 0;
        while (i < rest.length()) {
            StringBuilder arg = new StringBuilder();
            if (rest.charAt(i) == '\'') {
                i++;
                while (true) {
                    if (i >= rest.length()) {
                        return null;
                    }
                    char c = rest.charAt(i++);
                    if (c == '\'') {
                        if (i < rest.length() && rest.charAt(i) == '\'') {
                            arg.append('\'');
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        arg.append(c);
                    }
                }
                while (i < rest.length() && rest.charAt(i) != ',') {
                    if (!Character.isWhitespace(rest.charAt(i++))) {
                        return null;
                    }
                }
            } else {
                int comma = rest.indexOf(',', i);
                int stop = comma < 0 ? rest.length() : comma;
                arg.append(rest.substring(i, stop).strip());
                i = stop;
            }
            call.add(arg.toString());
            i++; // past the comma
            while (i < rest.length() && Character.isWhitespace(rest.charAt(i))) {
                i++;
            }
        }
        return call;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'")
                .replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String fault(String code, String reason) {
        return ENVELOPE_START + "<soap:Fault><soap:Code><soap:Value>" + code + "</soap:Value></soap:Code>"
                + "<soap:Reason><soap:Text xml:lang=\"en\">" + escape(reason) + "</soap:Text></soap:Reason>"
                + "</soap:Fault>" + ENVELOPE_END;
    }

    private JSONArray run(String procedure, List<String> args) throws IOException, JSONException {
        switch (procedure) {
            case "spAPP_DETAIL":
                return read(new File(dataDir, "MD_APP.json"));
            case "getMENU":
                return read(new File(dataDir, "MD_MENU.json"));
            case "getSUBMENU":
                return read(new File(dataDir, "MD_SUBMENU.json"));
            case "getFILE_SIZE":
                return fileSizes();
            case "spAPP_UPDATE_AUTOR":
                return register(args);
            default:
                return null;
        }
    }

    private static JSONArray read(File f) throws IOException, JSONException {
        return new JSONArray(Files.readString(f.toPath(), StandardCharsets.UTF_8));
    }

    private JSONArray fileSizes() throws JSONException {
        JSONArray rows = new JSONArray();
        File[] files = new File(dataDir, "files").listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                rows.put(new JSONObject().put("FILE_NAME", f.getName()).put("FILE_SIZE", f.length()));
            }
        }
        return rows;
    }

    private synchronized JSONArray register(List<String> args) throws IOException, JSONException {
        JSONObject row = new JSONObject()
                .put("DEVICE_ID", arg(args, 0))
                .put("NOMBRE", arg(args, 1))
                .put("MAIL", arg(args, 2))
                .put("EMPRESA", arg(args, 3));
        File f = new File(dataDir, "requests.json");
        JSONArray all = f.exists() ? read(f) : new JSONArray();
        all.put(row);
        Files.writeString(f.toPath(), all.toString(2), StandardCharsets.UTF_8);
        return new JSONArray().put(row);
    }

    private static String arg(List<String> args, int i) {
        return i < args.size() ? args.get(i) : "";
    }
}
