package stubserver;

import java.util.List;

/**
 * Stand-in data for the stand-in API server (StubApiServer), not the real API's data: a few made-up
 * Edinburgh stops, services, news, service maps, bike stations and cards.
 *
 * Stops and services are those of the app's stops database (src/main/sql/StopsDatabase.sql), so every stop the
 * app shows has times here (bus stops answer to type codes 0-2, tram stops to 5):
 *   bus 36232401/02 North Bridge, 36232501/02 Princes Street (has an incident), 36232601/02 Shandwick Place,
 *   36237101 Waverley Bridge, 36237201 Queen Street, 36232701 Lothian Road; tram 9100101/02 St Andrew Square, 9100201/02 Princes Street
 *   (has an incident), 9100301/02 West End.
 * Services run in both directions, all day, every `headway` minutes (first trip at minute `offset` of the hour
 * cycle), `gap` minutes between stops, listed here in their first direction (`stops`); the way back (`back`) calls at
 * the stops across the street, as the stops database's second direction does:
 *   bus 3: North Bridge > Princes Street > Shandwick Place; bus 25: North Bridge > Princes Street > Lothian Road;
 *   night bus N25: North Bridge > Waverley Bridge > Princes Street; express X25: Queen Street > Shandwick Place;
 *   tram T: St Andrew Square > Princes Street > West End.
 *   Journeys and routes take the stops of one name as one place: Waverley Bridge 36237101 to Shandwick Place
 *   36232601 changes at Princes Street (N25, then 3), and so does Shandwick Place to Lothian Road 36232701 (3, then 25).
 * Cards: 1234567890123 (subscription ending 20 days from today), 9876543210987 (subscription
 * ended 3 days ago).
 */
final class StubApiData {

    record StopData(String code, String name, int type, double latitude, double longitude, String incident) {}

    record Service(String name, int type, List<String> stops, List<String> back, int headway, int offset, int gap) {}

    record BikeStationData(int id, String number, String name, double latitude, double longitude, int capacity) {}

    record CardData(String number, String type, int subscriptionDaysLeft) {}

    record MapData(int serviceId, String english, String spanish) {}

    static final List<StopData> STOPS = List.of(
            new StopData("36232401", "North Bridge", 0, 55.95290, -3.18780, null),
            new StopData("36232402", "North Bridge", 0, 55.95275, -3.18760, null),
            new StopData("36232501", "Princes Street", 0, 55.95215, -3.19640, "Diversion: Princes Street is closed westbound, services 3 and 25 run along George Street."),
            new StopData("36232502", "Princes Street", 0, 55.95200, -3.19610, null),
            new StopData("36232601", "Shandwick Place", 0, 55.94975, -3.20950, null),
            new StopData("36232602", "Shandwick Place", 0, 55.94960, -3.20930, null),
            new StopData("36232701", "Lothian Road", 0, 55.94400, -3.20600, null),
            new StopData("36237101", "Waverley Bridge", 1, 55.95120, -3.19160, null),
            new StopData("36237201", "Queen Street", 2, 55.95420, -3.19700, null),
            new StopData("9100101", "St Andrew Square", 5, 55.95470, -3.19230, null),
            new StopData("9100102", "St Andrew Square", 5, 55.95460, -3.19210, null),
            new StopData("9100201", "Princes Street", 5, 55.95160, -3.19930, "Track works: trams run every 10 minutes on Sunday."),
            new StopData("9100202", "Princes Street", 5, 55.95150, -3.19900, null),
            new StopData("9100301", "West End", 5, 55.94970, -3.20760, null),
            new StopData("9100302", "West End", 5, 55.94960, -3.20740, null));

    static final List<Service> SERVICES = List.of(
            new Service("3", 0, List.of("36232401", "36232501", "36232601"), List.of("36232602", "36232502", "36232402"), 12, 2, 3),
            new Service("25", 0, List.of("36232401", "36232501", "36232701"), List.of("36232701", "36232502", "36232402"), 15, 6, 4),
            new Service("N25", 1, List.of("36232401", "36237101", "36232501"), List.of("36232502", "36237101", "36232402"), 30, 10, 5),
            new Service("X25", 2, List.of("36237201", "36232601"), List.of("36232602", "36237201"), 20, 4, 6),
            new Service("T", 5, List.of("9100101", "9100201", "9100301"), List.of("9100302", "9100202", "9100102"), 7, 0, 4));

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
