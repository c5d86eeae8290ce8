/* Stand-in for the app's other-apps and privacy-policy server (its real host is unknown here): serves stubs/other-apps.json and stubs/privacy-policy.html on this machine. */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import quality.autoear.pickup.call.apps.labs.utils.ServerConfig;

/**
 * POST /apps/api/applist with the form field packagename answers {"data":[{"AppName", "PkgName",
 * "AppIcon"}, ...]} from other-apps.json; GET /apps/policy/privacy.html serves the policy page;
 * GET /icons/... serves the placeholder app icon.
 */
public class OtherAppsServer {

    /**
     * Starts the server on this machine's loopback address once per JVM and points the app's
     * ServerConfig at it (through its system property, before ServerConfig is first read).
     * Returns the base URL.
     */
    public static String startOnThisMachine() throws IOException {
        synchronized (System.getProperties()) {
            String base = System.getProperty(ServerConfig.HOST_PROPERTY);
            if (base == null) {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                base = "http://127.0.0.1:" + server.getAddress().getPort();
                String root = "/" + ServerConfig.rootFolder + "/";
                String iconBase = base + "/icons/";
                server.createContext(root + ServerConfig.appListFolder + "/" + ServerConfig.appListFile,
                        exchange -> appList(exchange, iconBase));
                server.createContext(root + ServerConfig.policyFolder + "/" + ServerConfig.policyFile,
                        exchange -> reply(exchange, 200, "text/html", read("/privacy-policy.html")));
                server.createContext("/icons/", exchange -> reply(exchange, 200, "image/png", read("/app-icon.png")));
                server.start();
                System.setProperty(ServerConfig.HOST_PROPERTY, base);
            }
            return base;
        }
    }

    private static void appList(HttpExchange exchange, String iconBase) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean named = false;
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            named |= pair.length == 2 && "packagename".equals(URLDecoder.decode(pair[0], StandardCharsets.UTF_8))
                    && !pair[1].isEmpty();
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !named) {
            reply(exchange, 400, "text/plain", "packagename required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json = new String(read("/other-apps.json"), StandardCharsets.UTF_8).replace("{icons}", iconBase);
        reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = OtherAppsServer.class.getResourceAsStream(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
