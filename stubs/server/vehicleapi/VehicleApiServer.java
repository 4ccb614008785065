/*
 * Stand-in for the vehicle API server behind ApiUrls (a server that can't be had here). It answers
 * POSTs on /checksum and /unbind with {"RESULT": "Y" or "N", "RESULTINFO": text}, from the data file
 * beside it (vehicle-api.txt), which it reads at start and keeps in memory.
 * Start: java stubs/server/vehicleapi/VehicleApiServer.java <port> [data file]
 */
package vehicleapi;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Function;

public class VehicleApiServer {
    /** vehicle id to the ids of the members bound to it */
    private final Map<String, Set<String>> bindings = new HashMap<>();
    /** CHECKSUM value to the firmware version */
    private final Map<String, String> firmware = new HashMap<>();
    /** The body of each request, in the order they came. */
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public VehicleApiServer(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile)) {
            String[] fields = line.trim().split("\\s+");
            if (fields[0].equals("bind")) {
                bindings.computeIfAbsent(fields[1], vehicle -> new HashSet<>()).add(fields[2]);
            } else if (fields[0].equals("firmware")) {
                firmware.put(fields[1], fields[2]);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/checksum", exchange -> answer(exchange, this::checksum));
        server.createContext("/unbind", exchange -> answer(exchange, this::unbind));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    synchronized String checksum(Map<String, String> form) {
        String version = firmware.get(form.get("CHECKSUM"));
        return version == null ? json("N", "没有此CHECKSUM的固件") : json("Y", version);
    }

    /** The vehicle loses every member when one of its members unbinds it. */
    synchronized String unbind(Map<String, String> form) {
        Set<String> members = bindings.get(form.get("VEHICLE_ID"));
        if (members == null || !members.contains(form.get("MEMBER_ID"))) {
            return json("N", "该用户未绑定此车辆");
        }
        bindings.remove(form.get("VEHICLE_ID"));
        return json("Y", "解绑成功");
    }

    private void answer(HttpExchange exchange, Function<Map<String, String>, String> api) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestURI().getPath() + " " + body);
        requests.add(body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        byte[] reply = api.apply(form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String json(String result, String info) {
        return "{\"RESULT\":\"" + result + "\",\"RESULTINFO\":\"" + info + "\"}";
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/vehicleapi/vehicle-api.txt");
        int port = new VehicleApiServer(Integer.parseInt(args[0]), data).getPort();
        System.out.println("vehicle API stand-in on http://127.0.0.1:" + port);
    }
}
