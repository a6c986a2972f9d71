/*
 * Stand-in web server (not part of the app): answers on 127.0.0.1 for the hosts that the app
 * names, which stubs/hosts maps to this machine.
 *  - www.mapserver.example: the event's server, static files kept under stubs/www.mapserver.example.
 *  - maps.google.com: KML directions, a straight line from saddr to daddr (lat,lon each).
 *  - search.twitter.com: Atom search pages of the tweets in stubs/tweets.txt (id, published,
 *    author and text, tab-separated) whose text contains q, newest first, PAGE_SIZE a page.
 * Run: java stubs/server/standin/StandInServer.java [port] (port 80 by default), from the
 * project's root; tests call start(port) and stop().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInServer {

    /**
     * Every search page holds at most five entries, and only the q and page parameters are read.
     * An rpp parameter, which the public Twitter search API took as the page size, is ignored
     * here.
     */
    public static final int PAGE_SIZE = 5;
    private static final Path ROOT = Paths.get(System.getProperty("standin.root", "stubs"));
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("stand-in server on 127.0.0.1:" + server.getAddress().getPort());
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            switch (host) {
            case "www.mapserver.example":
                Path file = ROOT.resolve(host).resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (file.startsWith(ROOT.resolve(host)) && Files.isRegularFile(file)) {
                    send(exchange, 200, contentType(file), Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                break;
            case "maps.google.com":
                send(exchange, 200, "application/vnd.google-earth.kml+xml",
                        kml(query.get("saddr"), query.get("daddr")).getBytes(StandardCharsets.UTF_8));
                break;
            case "search.twitter.com":
                int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
                send(exchange, 200, "application/atom+xml",
                        atom(query.getOrDefault("q", ""), page).getBytes(StandardCharsets.UTF_8));
                break;
            default:
                send(exchange, 404, "text/plain", ("unknown host " + host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".json")) return "application/json";
        return "text/plain; charset=utf-8";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A straight line of eleven points from saddr to daddr, as the directions KML gave it. */
    static String kml(String saddr, String daddr) {
        String[] from = saddr.split(",");
        String[] to = daddr.split(",");
        double fromLat = Double.parseDouble(from[0].trim()), fromLon = Double.parseDouble(from[1].trim());
        double toLat = Double.parseDouble(to[0].trim()), toLon = Double.parseDouble(to[1].trim());
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= 10; i++) {
            line.append(String.format(Locale.US, "%.6f,%.6f,0.000000 ",
                    fromLon + (toLon - fromLon) * i / 10, fromLat + (toLat - fromLat) * i / 10));
        }
        // The distance is the great-circle (haversine) length between the two ends, with an Earth
        // radius of 6371 km. It is not the length along roads that the directions service
        // reported.
        double km = 6371 * 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(Math.toRadians(toLat - fromLat) / 2), 2)
                + Math.cos(Math.toRadians(fromLat)) * Math.cos(Math.toRadians(toLat))
                * Math.pow(Math.sin(Math.toRadians(toLon - fromLon) / 2), 2)));
        // Only a Start and an End placemark precede the route, described by the raw saddr and
        // daddr. The directions service gave one placemark per turn instruction.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://earth.google.com/kml/2.0\">\n<Document>\n"
                + "<name>" + escape(saddr) + " to " + escape(daddr) + "</name>\n"
                + placemark("Start", saddr, fromLat, fromLon) + placemark("End", daddr, toLat, toLon)
                + "<Placemark>\n<name>Route</name>\n<description>"
                + String.format(Locale.US, "Distance: %.1f km", km) + "</description>\n"
                + "<GeometryCollection><LineString><coordinates>" + line.toString().trim()
                + "</coordinates></LineString></GeometryCollection>\n</Placemark>\n</Document>\n</kml>\n";
    }

    private static String placemark(String name, String description, double lat, double lon) {
        return "<Placemark>\n<name>" + name + "</name>\n<description>" + escape(description) + "</description>\n"
                + String.format(Locale.US, "<Point><coordinates>%.6f,%.6f,0</coordinates></Point>\n", lon, lat)
                + "</Placemark>\n";
    }

    /** Page `page` of the tweets whose text holds q, newest first; the file is read at each call. */
    static String atom(String q, int page) throws IOException {
        List<String[]> tweets = new ArrayList<>();
        Path file = ROOT.resolve("tweets.txt");
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t", 4);
            if (fields.length == 4 && fields[3].toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                tweets.add(fields);
            }
        }
        tweets.sort((a, b) -> b[1].compareTo(a[1]));
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:twitter=\"http://api.twitter.com/\">\n"
                + "<id>tag:search.twitter.com,2005:search/" + escape(q) + "</id>\n"
                + "<title>" + escape(q) + " - Twitter Search</title>\n");
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(tweets.size(), page * PAGE_SIZE); i++) {
            String[] t = tweets.get(i);
            String user = t[2].split(" ")[0];
            feed.append("<entry>\n<id>tag:search.twitter.com,2005:").append(t[0]).append("</id>\n")
                    .append("<published>").append(t[1]).append("</published>\n")
                    .append("<link type=\"text/html\" rel=\"alternate\" href=\"http://twitter.com/").append(escape(user))
                    .append("/statuses/").append(t[0]).append("\"/>\n")
                    .append("<title>").append(escape(t[3])).append("</title>\n")
                    .append("<content type=\"html\">").append(escape(escape(t[3]))).append("</content>\n")
                    .append("<updated>").append(t[1]).append("</updated>\n")
                    .append("<author>\n<name>").append(escape(t[2])).append("</name>\n<uri>http://twitter.com/")
                    .append(escape(user)).append("</uri>\n</author>\n</entry>\n");
        }
        return feed.append("</feed>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
