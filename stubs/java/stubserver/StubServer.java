// Stand-in for the servers the app calls, which cannot be had here (see README). One small HTTP
// server for all of them, reached through the JDK's host-name setting (stubs/hosts maps each host
// to 127.0.0.1):
//   GET  m.so.com/s?q=NUMBER      a search page in the form PhoneQueryThread parses, answered from
//                                 search.txt; a number it does not know gets a page without result
//   GET  any other path           the file under www/ (contact.zip, update.zip, self_app_list.zip,
//                                 icons, apks)
//   POST pre.im/feedback/add      the form is recorded in `feedback` (and printed); answers 200
// Start: java stubs/java/stubserver/StubServer.java [folder=stubs] [port=80]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests are routed only by path and method, never by the Host header, so every host mapped to
 * this server gets the same answers: a /s path gives a search page on any host, and a POST to a
 * path other than /feedback/add, or any method on a path not handled, is looked up as a file under
 * www/.
 */
public final class StubServer implements HttpHandler {
    final File folder;
    /** Each feedback post's form fields, in arrival order. */
    public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    HttpServer server;

    public StubServer(File folder) {
        this.folder = folder;
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new StubServer(folder).start(port);
        System.out.println("stub server on 127.0.0.1:" + port + ", serving " + folder);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/feedback/add")) {
                Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                feedback.add(form);
                System.out.println("feedback: " + form);
                send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
            } else if (path.equals("/s")) {
                String query = exchange.getRequestURI().getRawQuery();
                String number = parseForm(query == null ? "" : query).get("q");
                send(exchange, 200, "text/html; charset=utf-8", searchPage(number).getBytes("UTF-8"));
            } else {
                File file = new File(new File(folder, "www"), path);
                if (file.isFile() && file.getCanonicalPath().startsWith(new File(folder, "www").getCanonicalPath()))
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                else
                    send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * search.txt lines: key|place|mark label|mark count|business name. A 7-digit key gives the
     * place of its prefix; a whole number gives its own place, mark and business.
     */
    String searchPage(String number) throws IOException {
        if (number == null)
            number = "";
        String[] prefixRow = null, numberRow = null;
        for (String line : Files.readAllLines(new File(folder, "search.txt").toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            String[] row = (line + "|||| ").split("\\|");
            if (line.startsWith("#") || row.length < 5)
                continue;
            if (row[0].equals(number))
                numberRow = row;
            else if (row[0].length() == 7 && number.startsWith(row[0]))
                prefixRow = row;
        }
        String place = numberRow != null && numberRow[1].length() > 0 ? numberRow[1] : prefixRow != null ? prefixRow[1] : "";
        String label = numberRow != null ? numberRow[2] : "", count = numberRow != null ? numberRow[3] : "";
        String business = numberRow != null ? numberRow[4].trim() : "";
        StringBuilder page = new StringBuilder("<html><body><div class=\"mh-search\">\n");
        if (place.length() > 0 || label.length() > 0 || business.length() > 0) {
            page.append("<div class=\"title_tel\"><h3>").append(number).append("</h3>\n");
            if (business.length() > 0)
                page.append("<span class=\"mh-tel-adr\"><a href=\"#\">").append(business).append("</a></span>\n");
            if (place.length() > 0)
                page.append("<p class=\"mh-detail\">归属地：").append(place.replace('.', '\n')).append("\n</p>\n");
            if (label.length() > 0)
                page.append("<p class=\"mh-mark\"><em>").append(label).append("——被<b>").append(count).append("</b>位用户标记</em></p>\n");
            page.append("</div>\n");
        } else {
            page.append("<p>没有找到该号码的信息</p>\n");
        }
        return page.append("</div></body></html>\n").toString();
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int pos = pair.indexOf('=');
            if (pos > 0)
                form.put(URLDecoder.decode(pair.substring(0, pos), "UTF-8"), URLDecoder.decode(pair.substring(pos + 1), "UTF-8"));
        }
        return form;
    }

    static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) > 0)
            out.write(buffer, 0, count);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
