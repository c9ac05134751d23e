/*
 * Stand-in for the score server that ScoreClient calls (its leaderboard service is not
 * available here): the JDK's own HTTP server, entries kept in memory while it runs.
 * ScoreClient's fixed URLs reach it through the JVM proxy setting
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 *   /smleaderboard/SaveScore?smAppId&name&deviceId&score&level&comment  stores an entry
 *   /smleaderboard/GetScore?smAppId&limit&deviceId&level&order          lists them as JSON
 * Run: java -cp <classes> scoreserver.ScoreServer [port]   (port 8099 when none is given)
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {

    /** Each entry: smAppId, name, deviceId, score, level, comment, datetime. */
    private final List<String[]> entries = new ArrayList<String[]>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/smleaderboard/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        if (path.endsWith("/SaveScore")) {
            String[] entry = {query.get("smAppId"), query.get("name"), query.get("deviceId"), query.get("score"),
                    query.get("level"), query.get("comment"),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())};
            synchronized (entries) {
                entries.add(entry);
            }
            body = "{\"result\":\"ok\"}";
        } else if (path.endsWith("/GetScore")) {
            body = scores(query);
        } else {
            status = 404;
            body = "{}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** That app's entries for that level, best first (or lowest first for order=ASC). */
    private String scores(Map<String, String> query) {
        List<String[]> list = new ArrayList<String[]>();
        synchronized (entries) {
            for (String[] e : entries) {
                if (String.valueOf(e[0]).equals(String.valueOf(query.get("smAppId")))
                        && String.valueOf(e[4]).equals(String.valueOf(query.get("level")))) {
                    list.add(e);
                }
            }
        }
        final int sign = "ASC".equalsIgnoreCase(query.get("order")) ? 1 : -1;
        list.sort((a, b) -> sign * Long.compare(number(a[3]), number(b[3])));
        int position = 0;
        for (int i = 0; i < list.size() && position == 0; i++) {
            if (String.valueOf(list.get(i)[2]).equals(query.get("deviceId"))) {
                position = i + 1;
            }
        }
        int limit = (int) Math.min(list.size(), number(query.get("limit")));
        StringBuilder json = new StringBuilder("{\"score\":[");
        for (int i = 0; i < limit; i++) {
            String[] e = list.get(i);
            json.append(i > 0 ? "," : "").append("{\"name\":").append(quote(e[1]))
                    .append(",\"score\":").append(quote(e[3])).append(",\"country\":\"\",\"level\":")
                    .append(quote(e[4])).append(",\"comment\":").append(quote(e[5]))
                    .append(",\"datetime\":").append(quote(e[6])).append('}');
        }
        return json.append("],\"user-position\":\"").append(position).append("\"}").toString();
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < ' ') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                query.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("score server stand-in on 127.0.0.1:" + server.getPort());
    }
}
