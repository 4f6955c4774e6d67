/*
 * Runs a loopback HTTP server on a port the system picks, which the app reaches through getHost
 * and getUpdateUrl once start has run. A theme request is decoded back to a query string and split
 * into fields, and its pagecount and pidmax select a slice of the theme list; any failure in those
 * steps answers 400 with no body. Data files are reread on each request, and an image name is
 * taken from the last path segment, so a missing file answers 404.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.CipherKeys;
import unnamed.StreamUtils;

/**
 * Stand-in for the maker's theme API and update-file servers, on 127.0.0.1: POST /getTheme/v1
 * answers a page of the themes in stubs/data/themes.json, GET /t_update.dat serves
 * stubs/data/t_update.dat and GET /images/NAME the images in stubs/data/images. The token {host}
 * in the data files becomes this server's host.
 */
public class ThemeServer {
    private static final File DATA_DIR = new File("stubs/data");

    private final HttpServer server;

    private ThemeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/getTheme/v1", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String page;
                try {
                    Map<String, String> fields = readFields(
                            decodeRequest(new String(readAll(exchange.getRequestBody()), "UTF-8")));
                    page = readPage(Integer.parseInt(fields.get("pagecount")),
                            Integer.parseInt(fields.get("pidmax")));
                } catch (Exception e) {
                    answer(exchange, 400, new byte[0], "text/plain");
                    return;
                }
                answer(exchange, 200, page.getBytes("UTF-8"), "application/json");
            }
        });
        server.createContext("/t_update.dat", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 200, readData("t_update.dat").getBytes("UTF-8"), "text/plain");
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File image = new File(new File(DATA_DIR, "images"),
                        path.substring(path.lastIndexOf('/') + 1));
                if (!image.isFile()) {
                    answer(exchange, 404, new byte[0], "text/plain");
                    return;
                }
                answer(exchange, 200, readAll(new FileInputStream(image)), "image/png");
            }
        });
    }

    public static ThemeServer start() throws IOException {
        ThemeServer themeServer = new ThemeServer();
        themeServer.server.start();
        return themeServer;
    }

    /** The value to store under the app's sp_key_theme_api_host. */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The value to store under the app's sp_key_update_url. */
    public String getUpdateUrl() {
        return "http://" + getHost() + "/t_update.dat";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Undoes LauncherUrls' transform: URL-decodes, Base64-decodes and XORs with the app's key
     * through AppUtils.decodeBytes (exact for ASCII requests, whose XORed bytes stay ASCII).
     * Throws IllegalArgumentException for text that is not such a request.
     */
    public static String decodeRequest(String body) throws IOException {
        byte[] xored = Base64.getDecoder().decode(URLDecoder.decode(body, "UTF-8"));
        return new String(AppUtils.decodeBytes(new String(xored, "UTF-8"), CipherKeys.getKey()),
                "UTF-8");
    }

    private static Map<String, String> readFields(String query) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("not a field: " + pair);
            }
            fields.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return fields;
    }

    /** Page index from 0 and page size, as pagecount and pidmax carry them. */
    private String readPage(int index, int size) throws Exception {
        JSONArray themes = new JSONArray(readData("themes.json"));
        JSONArray page = new JSONArray();
        for (int i = index * size; i < Math.min(themes.length(), (index + 1) * size); i++) {
            page.put(themes.get(i));
        }
        return page.toString();
    }

    private String readData(String name) throws IOException {
        return new String(readAll(new FileInputStream(new File(DATA_DIR, name))), "UTF-8")
                .replace("{host}", getHost());
    }

    private static void answer(HttpExchange exchange, int status, byte[] body, String type)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copy(in, out);
        in.close();
        return out.toByteArray();
    }
}
