package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.StreamUtils;

/**
 * Stand-in for the maker's stats server: takes the app's JSON reports over HTTP on 127.0.0.1,
 * records the ones it can read and answers each with {"resultCode":N}.
 */
public class StatsServer {
    /** Answered for a report that was read and recorded. */
    public static final int RESULT_OK = 1;
    /** Answered for a report that could not be read. */
    public static final int RESULT_BAD_REPORT = 2;

    private final HttpServer server;
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

    private StatsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = record(readBody(exchange.getRequestBody()));
                byte[] answer = ("{\"resultCode\":" + code + "}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
    }

    public static StatsServer start() throws IOException {
        StatsServer statsServer = new StatsServer();
        statsServer.server.start();
        return statsServer;
    }

    /** The address to store under the app's sp_key_stats_url. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    /** The reports read so far, oldest first, each as its fields (clientid, type, ...). */
    public synchronized List<Map<String, String>> getReports() {
        return new ArrayList<Map<String, String>>(reports);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A readable report has a client id and either type "app_stats" with its stats dump
     * ("type,count|...", possibly empty) or type "stat" with a numeric signalLevel and durationMs.
     */
    private synchronized int record(String body) {
        Map<String, String> fields = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(body);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                fields.put(key, String.valueOf(json.get(key)));
            }
        } catch (Exception e) {
            return RESULT_BAD_REPORT;
        }
        String type = fields.get("type");
        boolean readable;
        if ("app_stats".equals(type)) {
            readable = fields.containsKey("stats")
                    && fields.get("stats").matches("(-?\\d+,\\d+(\\|-?\\d+,\\d+)*)?");
        } else if ("stat".equals(type)) {
            readable = isNumber(fields.get("signalLevel")) && isNumber(fields.get("durationMs"));
        } else {
            readable = false;
        }
        String clientId = fields.get("clientid");
        if (!readable || clientId == null || clientId.isEmpty()) {
            return RESULT_BAD_REPORT;
        }
        reports.add(fields);
        return RESULT_OK;
    }

    private static boolean isNumber(String value) {
        return value != null && value.matches("-?\\d+");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copy(in, out);
        in.close();
        return out.toString("UTF-8");
    }
}
