package stubserver;

import java.util.List;

/**
 * Stand-in data for the stand-in API server (StubApiServer), not the real API's data: a few made-up
 * Edinburgh stops, services, news, service maps, bike stations and cards.
 *
 * Stops (code, name, transport type code; bus stops answer to type codes 0-2, tram stops to 5):
 *   1001 Princes Street, 1002 Haymarket (interchange: has an incident), 1003 Leith Walk,
 *   1004 Ocean Terminal, 1005 Royal Mile (bus); 5001 York Place, 5002 St Andrew Square,
 *   5003 Haymarket Tram Stop (has an incident), 5004 Edinburgh Airport (tram).
 * Services run in both directions, all day, every `headway` minutes (first trip at minute
 * `offset` of the hour cycle), `gap` minutes between stops:
 *   bus 22: 1002 > 1001 > 1003 > 1004, every 12 min;  bus 35: 1005 > 1001 > 1002, every 15 min;
 *   tram T: 5004 > 5003 > 5002 > 5001, every 7 min.
 *   Royal Mile 1005 to Ocean Terminal 1004 changes at Princes Street 1001 (35, then 22).
 * Cards: 1234567890123 (subscription ending 20 days from today), 9876543210987 (subscription
 * ended 3 days ago).
 */
final class StubApiData {

    record StopData(String code, String name, int type, double latitude, double longitude, String incident) {}

    record Service(String name, int type, List<String> stops, int headway, int offset, int gap) {}

    record BikeStationData(int id, String number, String name, double latitude, double longitude, int capacity) {}

    record CardData(String number, String type, int subscriptionDaysLeft) {}

    record MapData(int serviceId, String english, String spanish) {}

    static final List<StopData> STOPS = List.of(
            new StopData("1001", "Princes Street", 0, 55.9520, -3.1960, null),
            new StopData("1002", "Haymarket", 0, 55.9457, -3.2184, "Diversion: Haymarket Terrace is closed eastbound, services 22 and 35 stop on Dalry Road."),
            new StopData("1003", "Leith Walk", 0, 55.9630, -3.1770, null),
            new StopData("1004", "Ocean Terminal", 0, 55.9807, -3.1772, null),
            new StopData("1005", "Royal Mile", 0, 55.9500, -3.1880, null),
            new StopData("5001", "York Place", 5, 55.9566, -3.1883, null),
            new StopData("5002", "St Andrew Square", 5, 55.9543, -3.1925, null),
            new StopData("5003", "Haymarket Tram Stop", 5, 55.9460, -3.2180, "Track works: trams run every 10 minutes on Sunday."),
            new StopData("5004", "Edinburgh Airport", 5, 55.9480, -3.3620, null));

    static final List<Service> SERVICES = List.of(
            new Service("22", 0, List.of("1002", "1001", "1003", "1004"), 12, 2, 3),
            new Service("35", 0, List.of("1005", "1001", "1002"), 15, 6, 4),
            new Service("T", 5, List.of("5004", "5003", "5002", "5001"), 7, 0, 4));

    static final String[] NEWS_TOPICS = {
        "Timetable changes", "Roadworks on Leith Walk", "New night buses", "Tram service update", "Fares from next month"
    };

    static final int NEWS_COUNT = 25;

    static final List<MapData> SERVICE_MAPS = List.of(
            new MapData(0, "Day buses", "Autobuses de día"),
            new MapData(0, "City centre buses", "Autobuses del centro"),
            new MapData(1, "Night buses", "Autobuses nocturnos"),
            new MapData(2, "Airport buses", "Autobuses al aeropuerto"),
            new MapData(5, "Tram line", "Línea de tranvía"));

    static final List<BikeStationData> BIKE_STATIONS = List.of(
            new BikeStationData(1, "101", "Princes Street Gardens", 55.9515, -3.1990, 15),
            new BikeStationData(2, "102", "Haymarket Station", 55.9455, -3.2190, 20),
            new BikeStationData(3, "103", "Leith Walk", 55.9625, -3.1765, 12),
            new BikeStationData(4, "104", "Ocean Terminal", 55.9800, -3.1780, 10));

    static final List<CardData> CARDS = List.of(
            new CardData("1234567890123", "Ridacard Adult", 20),
            new CardData("9876543210987", "Ridacard Young Person", -3));

    private StubApiData() {
    }
}
