package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the Edinburgh API server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers every endpoint app.net.EdinburghApiClient and BaseApiClient call, computing each answer
 * from the made-up data in StubApiData (stop codes and services are listed there).
 *
 * Start it from a test or a launcher with StubApiServer.startForApp(): it listens on a free port
 * and sets the system property api.base.url, which the app's API client reads, to its address
 * (stop() ends it). Or run main with an optional port: the default, 8080, is the app's own
 * api_base_url resource.
 *
 * Endpoints (type: transport type code, 0-2 bus, 5 tram):
 *   GET  times/{type}/{stop}?lang=&mode=normal|refresh  the next three arrivals of each service and
 *        direction, in minutes from now, with the stop
 *   GET  schedules/{type}/{stop}           the next ten timetabled departures within two hours
 *   GET  incidents/{type}/{stop}           the stop's incidents (Princes Street 36232501 and 9100201 have one)
 *   GET  journeys/{type}?origin=&destination=&date=yyyyMMdd&hour=H  that day's journeys from the
 *        hour on (at most 20), direct or with one change
 *   GET  routes/{type}?origin=&destination= the legs from origin to destination with their stops
 *   GET  news?page=N                        pages of ten of 25 items, newest first; news/{n} is the
 *        article page
 *   GET  servicemaps                        the maps of transport types 0, 1, 2 and 5
 *   GET  bikes                              the stations, free bikes and docks changing by minute
 *   POST users (userId, token, deviceId | platform)  registers a user's token
 *   POST cards (userId, code, deviceId)     a registered user's card by its code, kept as current
 *   GET  cards/current?userId=              the user's current card
 *   GET  images/{name}.png                  a plain placeholder PNG ("thumb" names are small)
 * Errors are HTTP 4xx with {"errorCode": n, "description": "..."}: 1 unknown user, 2 unknown card,
 * 3 bad request, 9 the user has no card, 201 unknown stop.
 */
public final class StubApiServer {

    /** The system property the app's API client reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "api.base.url";

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
    private static final int PAGE_SIZE = 10;
    private static final int TRANSFER_MINUTES = 2;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String url;
    private final Gson gson = new Gson();
    private final long startSeconds = System.currentTimeMillis() / 1000;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> userCards = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();

    private StubApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts on port (0: a free one). */
    public static StubApiServer start(int port) throws IOException {
        return new StubApiServer(port);
    }

    /** Starts on a free port and points the app's API client at it. */
    public static StubApiServer startForApp() throws IOException {
        StubApiServer server = start(0);
        System.setProperty(BASE_URL_PROPERTY, server.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in API server at " + server.url());
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** How many requests had a path starting with prefix (e.g. "/users"). */
    public synchronized int hits(String prefix) {
        return hits.entrySet().stream().filter(e -> e.getKey().startsWith(prefix)).mapToInt(Map.Entry::getValue).sum();
    }

    /** The token last registered for userId, or null. */
    public synchronized String tokenOf(String userId) {
        return users.get(userId);
    }

    // ---- HTTP plumbing

    private record Reply(int status, String contentType, byte[] body) {}

    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                hits.merge(path, 1, Integer::sum);
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            reply = route(exchange.getRequestMethod(), path.substring(1).split("/"), params);
        } catch (BadRequest e) {
            reply = error(400, 3, e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, 3, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private Reply route(String method, String[] parts, Map<String, String> params) {
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        switch (parts[0]) {
            case "times":
                if (get && parts.length == 3) return times(number(parts[1]), parts[2], params);
                break;
            case "schedules":
                if (get && parts.length == 3) return schedules(number(parts[1]), parts[2]);
                break;
            case "incidents":
                if (get && parts.length == 3) return incidents(number(parts[1]), parts[2]);
                break;
            case "journeys":
                if (get && parts.length == 2) return journeys(number(parts[1]), params);
                break;
            case "routes":
                if (get && parts.length == 2) return routes(number(parts[1]), params);
                break;
            case "news":
                if (get && parts.length == 1) return news(params);
                if (get && parts.length == 2) return article(parts[1]);
                break;
            case "servicemaps":
                if (get && parts.length == 1) return serviceMaps();
                break;
            case "bikes":
                if (get && parts.length == 1) return bikes();
                break;
            case "users":
                if (post && parts.length == 1) return register(params);
                break;
            case "cards":
                if (post && parts.length == 1) return card(params);
                if (get && parts.length == 2 && "current".equals(parts[1])) return currentCard(params);
                break;
            case "images":
                if (get && parts.length == 2 && parts[1].endsWith(".png")) return image(parts[1]);
                break;
            default:
                break;
        }
        return error(404, 3, "No such endpoint");
    }

    private Reply json(Object body) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply error(int status, int code, String description) {
        Map<String, Object> body = obj("errorCode", code, "description", description);
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BadRequest("Bad number " + value);
        }
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new BadRequest("Missing " + name);
        }
        return value;
    }

    // ---- stops and services

    /** Bus type codes 0-2 share one network. */
    private static int network(int type) {
        return type >= 0 && type <= 2 ? 0 : type;
    }

    private static StubApiData.StopData stop(int type, String code) {
        for (StubApiData.StopData stop : StubApiData.STOPS) {
            if (stop.code().equals(code) && network(stop.type()) == network(type)) {
                return stop;
            }
        }
        return null;
    }

    private static String name(String code) {
        return StubApiData.STOPS.stream().filter(s -> s.code().equals(code)).findFirst().map(StubApiData.StopData::name).orElse(code);
    }

    private static Map<String, Object> stopJson(StubApiData.StopData stop) {
        String lines = StubApiData.SERVICES.stream().filter(s -> s.stops().contains(stop.code()) || s.back().contains(stop.code()))
                .map(StubApiData.Service::name).collect(Collectors.joining(", "));
        return obj("name", stop.name(), "lines", lines, "latitude", String.valueOf(stop.latitude()),
                "longitude", String.valueOf(stop.longitude()), "code", stop.code(), "style", stop.type());
    }

    private Reply unknownStop(String code) {
        return error(404, 201, "Unknown stop " + code);
    }

    /** A service in one direction (0 its stops, 1 its way back), from stop index `from` to `to`. */
    private record Leg(StubApiData.Service service, int direction, int from, int to) {

        List<String> stops() {
            return stops(service, direction);
        }

        static List<String> stops(StubApiData.Service service, int direction) {
            return direction == 0 ? service.stops() : service.back();
        }

        String destination() {
            List<String> stops = stops();
            return name(stops.get(stops.size() - 1));
        }

        /** The first departure from stop `from` at minute `minute` of the day or later. */
        int nextDeparture(int minute) {
            int phase = service.offset() + direction * (service.headway() / 2) + from * service.gap();
            return minute + Math.floorMod(phase - minute, service.headway());
        }

        int arrival(int departure) {
            return departure + (to - from) * service.gap();
        }

        String vehicle(int departure) {
            return service.name() + "-" + direction + "-" + (departure - from * service.gap());
        }
    }

    /** Every leg that serves `code` on the way to a later stop, in the network of `type`. */
    private static List<Leg> legsFrom(int type, String code) {
        List<Leg> legs = new ArrayList<>();
        for (StubApiData.Service service : StubApiData.SERVICES) {
            if (network(service.type()) != network(type)) {
                continue;
            }
            for (int direction = 0; direction < 2; direction++) {
                List<String> stops = Leg.stops(service, direction);
                int from = stops.indexOf(code);
                if (from >= 0 && from < stops.size() - 1) {
                    legs.add(new Leg(service, direction, from, stops.size() - 1));
                }
            }
        }
        return legs;
    }

    /** Every leg from a stop of the name of `code` (either side of the street), in the network of `type`. */
    private static List<Leg> legsFromPlace(int type, String code) {
        List<Leg> legs = new ArrayList<>();
        for (StubApiData.StopData stop : StubApiData.STOPS) {
            if (stop.name().equals(name(code))) {
                legs.addAll(legsFrom(type, stop.code()));
            }
        }
        return legs;
    }

    /** Where the leg reaches a stop of the name of `code` after its start, or -1. */
    private static int reaches(Leg leg, String code) {
        for (int i = leg.from() + 1; i < leg.stops().size(); i++) {
            if (name(leg.stops().get(i)).equals(name(code))) {
                return i;
            }
        }
        return -1;
    }

    /** The legs from origin to destination, taking the stops of one name as one place: one (direct), two (one change) or none. */
    private static List<Leg> plan(int type, String origin, String destination) {
        for (Leg leg : legsFromPlace(type, origin)) {
            int to = reaches(leg, destination);
            if (to > 0) {
                return List.of(new Leg(leg.service(), leg.direction(), leg.from(), to));
            }
        }
        for (Leg first : legsFromPlace(type, origin)) {
            for (int change = first.from() + 1; change < first.stops().size(); change++) {
                String transfer = first.stops().get(change);
                for (Leg second : legsFromPlace(type, transfer)) {
                    int to = reaches(second, destination);
                    if (second.service() != first.service() && to > 0) {
                        return List.of(new Leg(first.service(), first.direction(), first.from(), change),
                                new Leg(second.service(), second.direction(), second.from(), to));
                    }
                }
            }
        }
        return List.of();
    }

    private static int minuteOfDay(Calendar now) {
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    private static String clock(int minute) {
        return String.format("%d:%02d", (minute / 60) % 24, minute % 60);
    }

    // ---- endpoints

    private Reply times(int type, String code, Map<String, String> params) {
        String mode = params.get("mode");
        if (mode != null && !mode.equals("normal") && !mode.equals("refresh")) {
            throw new BadRequest("Bad mode " + mode);
        }
        StubApiData.StopData stop = stop(type, code);
        if (stop == null) {
            return unknownStop(code);
        }
        int now = minuteOfDay(Calendar.getInstance());
        List<Map<String, Object>> times = new ArrayList<>();
        for (Leg leg : legsFrom(type, code)) {
            int departure = leg.nextDeparture(now);
            for (int k = 0; k < 3; k++, departure += leg.service().headway()) {
                times.add(obj("time", (departure - now) + " min.", "service", leg.service().name(),
                        "type", leg.service().type(), "destination", leg.destination(),
                        "platform", leg.service().type() == 5 ? "Platform " + (leg.direction() + 1) : null,
                        "minutes", departure - now));
            }
        }
        times.sort(Comparator.comparingInt(t -> (Integer) t.get("minutes")));
        times.forEach(t -> t.remove("minutes"));
        return json(obj("error", 0, "busStop", stopJson(stop), "times", times));
    }

    private Reply schedules(int type, String code) {
        StubApiData.StopData stop = stop(type, code);
        if (stop == null) {
            return unknownStop(code);
        }
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        int minute = minuteOfDay(now);
        List<Object[]> departures = new ArrayList<>();
        for (Leg leg : legsFrom(type, code)) {
            for (int d = leg.nextDeparture(minute); d < minute + 120; d += leg.service().headway()) {
                departures.add(new Object[] {d, leg});
            }
        }
        departures.sort(Comparator.comparingInt(d -> (Integer) d[0]));
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        List<Map<String, Object>> times = new ArrayList<>();
        for (Object[] departure : departures.subList(0, Math.min(10, departures.size()))) {
            Leg leg = (Leg) departure[1];
            Calendar time = (Calendar) now.clone();
            time.add(Calendar.MINUTE, (Integer) departure[0] - minute);
            times.add(obj("departureTime", format.format(time.getTime()), "routeShortName", leg.service().name(),
                    "destination", leg.destination(), "type", leg.service().type()));
        }
        return json(obj("busStop", stopJson(stop), "times", times));
    }

    private Reply incidents(int type, String code) {
        StubApiData.StopData stop = stop(type, code);
        if (stop == null) {
            return unknownStop(code);
        }
        List<Object> incidents = stop.incident() == null ? List.of()
                : List.of(obj("title", "Incident at " + stop.name(), "description", stop.incident()));
        return json(obj("incidents", incidents));
    }

    private Reply journeys(int type, Map<String, String> params) {
        String origin = required(params, "origin");
        String destination = required(params, "destination");
        try {
            LocalDate.parse(required(params, "date"), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            throw new BadRequest("Bad date " + params.get("date"));
        }
        int hour = number(required(params, "hour"));
        if (hour < 0 || hour > 23) {
            throw new BadRequest("Bad hour " + hour);
        }
        if (stop(type, origin) == null) {
            return unknownStop(origin);
        }
        if (stop(type, destination) == null) {
            return unknownStop(destination);
        }
        List<Leg> plan = plan(type, origin, destination);
        List<Map<String, Object>> journeys = new ArrayList<>();
        if (!plan.isEmpty()) {
            Leg first = plan.get(0);
            for (int d = first.nextDeparture(hour * 60); d < 24 * 60 && journeys.size() < 20; d += first.service().headway()) {
                int arrival = first.arrival(d);
                List<Object> transfers = new ArrayList<>();
                if (plan.size() == 2) {
                    Leg second = plan.get(1);
                    int change = second.nextDeparture(arrival + TRANSFER_MINUTES);
                    String code = second.stops().get(second.from());
                    transfers.add(obj("stopId", code, "stopName", name(code), "stopDescription", "",
                            "arrivalTime", clock(arrival), "departureTime", clock(change), "route", second.service().name(),
                            "vehicleId", second.vehicle(change), "properties", List.of()));
                    arrival = second.arrival(change);
                }
                journeys.add(obj("startingTime", clock(d), "arrivalTime", clock(arrival), "route", first.service().name(),
                        "duration", (arrival - d) + " min.", "vehicleId", first.vehicle(d), "transfers", transfers));
            }
        }
        Map<String, Object> stops = plan.size() == 2
                ? obj("transfer", stopJson(stop(type, plan.get(1).stops().get(plan.get(1).from())))) : obj();
        return json(obj("journeys", journeys, "journeysType", plan.size() == 2 ? "TRANSFER" : "DIRECT", "stops", stops));
    }

    private Reply routes(int type, Map<String, String> params) {
        String origin = required(params, "origin");
        String destination = required(params, "destination");
        if (stop(type, origin) == null) {
            return unknownStop(origin);
        }
        if (stop(type, destination) == null) {
            return unknownStop(destination);
        }
        List<Map<String, Object>> routes = new ArrayList<>();
        for (Leg leg : plan(type, origin, destination)) {
            List<Object> stops = leg.stops().subList(leg.from(), leg.to() + 1).stream()
                    .map(code -> obj("stopId", code, "stopName", name(code))).collect(Collectors.toList());
            routes.add(obj("direction", leg.destination(), "routeInfo", obj("routeShortName", leg.service().name()), "stops", stops));
        }
        return json(obj("routes", routes));
    }

    private Map<String, Object> newsItem(int n) {
        String topic = StubApiData.NEWS_TOPICS[(n - 1) % StubApiData.NEWS_TOPICS.length];
        return obj("title", topic, "description", "Notice " + n + ": " + topic.toLowerCase() + " on Edinburgh's buses and trams.",
                "url", url + "news/" + n, "image", url + "images/news-" + n + ".png",
                "imageThumbnail", url + "images/news-" + n + "-thumb.png", "publishedAt", startSeconds - (n - 1) * 6 * 3600L);
    }

    private Reply news(Map<String, String> params) {
        int page = number(required(params, "page"));
        if (page < 1) {
            throw new BadRequest("Bad page " + page);
        }
        List<Object> news = new ArrayList<>();
        for (int n = (page - 1) * PAGE_SIZE + 1; n <= Math.min(page * PAGE_SIZE, StubApiData.NEWS_COUNT); n++) {
            news.add(newsItem(n));
        }
        return json(obj("news", news));
    }

    private Reply article(String id) {
        int n;
        try {
            n = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n < 1 || n > StubApiData.NEWS_COUNT) {
            return new Reply(404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> item = newsItem(n);
        String html = "<html><body><h1>" + item.get("title") + "</h1><p>" + item.get("description") + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Reply serviceMaps() {
        Map<Integer, List<Object>> maps = new LinkedHashMap<>();
        for (StubApiData.MapData map : StubApiData.SERVICE_MAPS) {
            List<Object> list = maps.computeIfAbsent(map.serviceId(), id -> new ArrayList<>());
            String image = url + "images/servicemap-" + map.serviceId() + "-" + list.size();
            list.add(obj("name", obj("en", map.english(), "es", map.spanish()), "thumbUrl", image + "-thumb.png", "imgUrl", image + ".png"));
        }
        List<Object> data = new ArrayList<>();
        maps.forEach((id, list) -> data.add(obj("serviceId", id, "maps", list)));
        return json(data);
    }

    private Reply bikes() {
        int minute = minuteOfDay(Calendar.getInstance());
        List<Object> stations = new ArrayList<>();
        for (StubApiData.BikeStationData station : StubApiData.BIKE_STATIONS) {
            int bikes = (station.id() * 7 + minute) % (station.capacity() + 1);
            stations.add(obj("id", station.id(), "name", station.name(), "properties", obj(
                    "latitude", station.latitude(), "longitude", station.longitude(), "number", station.number(),
                    "dockBikes", bikes, "freeBases", station.capacity() - bikes)));
        }
        return json(stations);
    }

    private synchronized Reply register(Map<String, String> params) {
        String userId = required(params, "userId");
        users.put(userId, required(params, "token"));
        return json(obj("userId", userId));
    }

    private static Map<String, Object> cardJson(StubApiData.CardData card) {
        String end = LocalDate.now().plusDays(card.subscriptionDaysLeft()).toString();
        return obj("cardNumber", card.number(), "cardType", card.type(), "contracts", List.of(
                obj("subscription", true, "chargeEndDate", end), obj("subscription", false)));
    }

    private synchronized Reply card(Map<String, String> params) {
        String userId = required(params, "userId");
        String code = required(params, "code");
        if (!users.containsKey(userId)) {
            return error(403, 1, "Unknown user");
        }
        for (StubApiData.CardData card : StubApiData.CARDS) {
            if (card.number().equals(code)) {
                userCards.put(userId, code);
                return json(cardJson(card));
            }
        }
        return error(404, 2, "Unknown card " + code);
    }

    private synchronized Reply currentCard(Map<String, String> params) {
        String userId = required(params, "userId");
        if (!users.containsKey(userId)) {
            return error(403, 1, "Unknown user");
        }
        String code = userCards.get(userId);
        for (StubApiData.CardData card : StubApiData.CARDS) {
            if (card.number().equals(code)) {
                return json(cardJson(card));
            }
        }
        return error(404, 9, "The user has no card");
    }

    private Reply image(String name) {
        boolean thumb = name.contains("thumb");
        int colour = 0x404040 | (name.hashCode() & 0x3f3f3f) << 1;
        return new Reply(200, "image/png", png(thumb ? 48 : 320, thumb ? 48 : 240, colour));
    }

    /** A PNG of one colour (8-bit RGB, no filter). */
    private static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            pixels.write(0);
            for (int x = 0; x < width; x++) {
                pixels.write(rgb >> 16 & 0xff);
                pixels.write(rgb >> 8 & 0xff);
                pixels.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            pixels.writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(name);
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
