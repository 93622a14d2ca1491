/*
 * Stand-in for the transit server behind BaseServiceImpl.getBaseURL() (mobileApi.do), which can't
 * be had here. It answers BusRouteFinderService's GET lookups ("method" plus its parameters; the
 * auth code is not checked) from a data file of cities, stages and routes, in the bodies that the
 * service's parsers read. Start it with a port and a data file:
 *   java stubs/server/transit/TransitServer.java 8159 stubs/server/transit/transit.txt
 * and point the app at it with the system property
 *   onefivenine.baseUrl=http://127.0.0.1:8159/mobileApi.do
 */
package transit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TransitServer implements HttpHandler {

    /** Stages within this many km of the given point are near by. */
    public static final double NEAR_BY_KM = 1.0;

    private static final String[] DIRECTIONS = {"North", "North-East", "East", "South-East",
        "South", "South-West", "West", "North-West"};

    record City(String id, String name, double lat, double lon) { }

    record Stage(String id, String cityId, String name, double lat, double lon) { }

    record Route(String id, String cityId, List<String> stageIds) { }

    private final List<City> cities = new ArrayList<>();
    private final Map<String, Stage> stages = new HashMap<>();
    private final List<Stage> stageOrder = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();

    /**
     * Lines of "city|id|name|lat|long", "stage|id|cityId|name|lat|long" and
     * "route|id|cityId|stageId,stageId,..."; blank lines and lines starting with # are skipped.
     */
    public TransitServer(List<String> lines) {
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "city" -> cities.add(new City(f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
                case "stage" -> {
                    Stage stage = new Stage(f[1], f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5]));
                    stages.put(stage.id(), stage);
                    stageOrder.add(stage);
                }
                case "route" -> routes.add(new Route(f[1], f[2], Arrays.asList(f[3].split(","))));
                default -> throw new IllegalArgumentException("Unknown line: " + line);
            }
        }
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new TransitServer(Files.readAllLines(Path.of(dataFile))));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Transit stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/mobileApi.do");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        int status = 200;
        String body;
        try {
            body = answer(params);
        } catch (RuntimeException e) {
            status = 400;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(Map<String, String> p) {
        String method = String.valueOf(p.get("method"));
        switch (method) {
            case "getAllCitys":
                return list(cities.stream().map(c -> c.id() + "~" + c.name()));
            case "nearByCity": {
                double lat = Double.parseDouble(p.get("lat"));
                double lon = Double.parseDouble(p.get("long"));
                return cities.stream()
                        .sorted(Comparator.comparingDouble(c -> km(lat, lon, c.lat(), c.lon())))
                        .map(c -> "\"" + c.id() + "~" + c.name() + "\",")
                        .collect(Collectors.joining());
            }
            case "getcityBusStages": {
                double lat = Double.parseDouble(p.get("lat"));
                double lon = Double.parseDouble(p.get("long"));
                return list(cityStages(p.get("cityId")).map(s -> s.id() + "~" + s.name() + "~"
                        + String.format(Locale.ROOT, "%.1f", km(lat, lon, s.lat(), s.lon())) + "~"
                        + direction(lat, lon, s.lat(), s.lon())));
            }
            case "nearByBusStage": {
                double lat = Double.parseDouble(p.get("lat"));
                double lon = Double.parseDouble(p.get("long"));
                return list(cityStages(p.get("cityId"))
                        .filter(s -> km(lat, lon, s.lat(), s.lon()) <= NEAR_BY_KM)
                        .sorted(Comparator.comparingDouble(s -> km(lat, lon, s.lat(), s.lon())))
                        .map(s -> s.id() + "~" + s.name()));
            }
            case "getcityBusRoutes":
                return routeList(routes.stream().filter(r -> r.cityId().equals(p.get("cityId"))));
            case "showBusStage":
                return routeList(routes.stream().filter(r -> r.stageIds().contains(p.get("busStageId"))));
            case "showTwoBusStageRoutes":
                return routeList(routes.stream().filter(r -> r.stageIds().contains(p.get("frombusStageId"))
                        && r.stageIds().contains(p.get("tobusStageId"))));
            case "showBusRoute":
                return list(routes.stream().filter(r -> r.id().equals(p.get("busRouteId")))
                        .flatMap(r -> r.stageIds().stream()).map(stages::get)
                        .map(s -> s.id() + "~" + s.name() + "~"));
            default:
                throw new IllegalArgumentException("Unknown method: " + method);
        }
    }

    private Stream<Stage> cityStages(String cityId) {
        return stageOrder.stream().filter(s -> s.cityId().equals(cityId));
    }

    /** A route runs from its first stage's name to its last's. */
    private String routeList(Stream<Route> found) {
        return list(found.map(r -> r.id() + "~" + stages.get(r.stageIds().get(0)).name() + "~"
                + stages.get(r.stageIds().get(r.stageIds().size() - 1)).name()));
    }

    /** ["e1","e2",] ; no entries give an empty body. */
    private static String list(Stream<String> entries) {
        String joined = entries.map(e -> "\"" + e + "\",").collect(Collectors.joining());
        return joined.isEmpty() ? "" : "[" + joined + "]";
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The compass word for the way from the first point to the second. */
    private static String direction(double lat1, double lon1, double lat2, double lon2) {
        double y = Math.sin(Math.toRadians(lon2 - lon1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lon2 - lon1));
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        return DIRECTIONS[(int) Math.round(bearing / 45) % 8];
    }
}
