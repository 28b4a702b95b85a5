// Stand-in for the app-list server (Global.strURL, strURLCategory, strURLBanner), which can't be
// had here. A small HTTP server on 127.0.0.1 that answers the app's requests from a JSON data file,
// read anew on every request:
//
//   {"privacy_link": "...", "ac_link": "...",
//    "apps": {"<splash or exit path, e.g. /app_link/link_aadharcard_to_mobile_splash>":
//                 {"<app id>": [{"application_name", "application_link", "icon_link"}]}},
//    "categories": [{"server_category_name", "server_category_banner",
//                    "apps": [{"application_name", "package_name", "banner"}]}],
//    "featureCategory": [...], "topCategory": [...]   (application_name, package_name, banner),
//    "newLaunches": [...]                             (application_name, package_name, icon_link),
//    "images": "<folder of the image files, relative to the data file>"}
//
// <base><path>/<app id> answers {"status":true,"privacy_link","ac_link","data"}; .../serverCategory,
// .../featureCategory, .../topCategory and .../newLaunches answer {"status":true,"data"};
// .../serverCategoryAppData?category=<name> answers that category's apps; .../images/<file> serves
// the file. An app id, category or list that the file does not hold answers {"status":false}.
//
//   java appserver.AppListServer <data file> [port]
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

public class AppListServer {
    private final HttpServer server;
    private final File dataFile;

    public AppListServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        int images = path.lastIndexOf("/images/");
        if (images >= 0) {
            File folder = new File(dataFile.getAbsoluteFile().getParentFile(), data.optString("images", "."));
            File file = new File(folder, path.substring(images + "/images/".length()));
            if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
            }
            return;
        }
        JSONObject answer = new JSONObject().put("status", false);
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (last.equals("serverCategory")) {
            JSONArray categories = data.optJSONArray("categories");
            if (categories != null) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    list.put(new JSONObject().put("server_category_name", category.get("server_category_name"))
                            .put("server_category_banner", category.get("server_category_banner")));
                }
                answer = found(list);
            }
        } else if (last.equals("serverCategoryAppData")) {
            String name = queryParameter(exchange.getRequestURI().getRawQuery(), "category");
            JSONArray categories = data.optJSONArray("categories");
            for (int i = 0; categories != null && i < categories.length(); i++) {
                if (categories.getJSONObject(i).getString("server_category_name").equals(name)) {
                    answer = found(categories.getJSONObject(i).getJSONArray("apps"));
                }
            }
        } else if (last.equals("featureCategory") || last.equals("topCategory") || last.equals("newLaunches")) {
            if (data.optJSONArray(last) != null) {
                answer = found(data.getJSONArray(last));
            }
        } else {
            // <base><splash or exit path>/<app id>
            String linkPath = path.substring(0, path.lastIndexOf('/'));
            JSONObject apps = data.optJSONObject("apps");
            for (Iterator<String> keys = apps == null ? null : apps.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                JSONArray list = apps.getJSONObject(key).optJSONArray(last);
                if (linkPath.endsWith(key) && list != null) {
                    answer = found(list).put("privacy_link", data.optString("privacy_link"))
                            .put("ac_link", data.optString("ac_link"));
                }
            }
        }
        reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject found(JSONArray list) throws JSONException {
        return new JSONObject().put("status", true).put("data", list);
    }

    private static String queryParameter(String query, String name) throws IOException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: AppListServer <data file> [port]");
            System.exit(2);
        }
        AppListServer server = new AppListServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("app-list server on http://127.0.0.1:" + server.getPort() + " serving " + args[0]);
    }
}
