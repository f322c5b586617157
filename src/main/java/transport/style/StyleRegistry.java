package transport.style;

import com.calrofen.interurbanos.InterurbanosApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.net.BaseApiClient;

public class StyleRegistry implements StyleProvider {
    /**
     * One instance of each style, so repeated lookups return the same object.
     */
    private final DefaultStyle defaultStyle = new DefaultStyle();
    private final BusStyle busStyle = new BusStyle();
    private final TramStyle tramStyle = new TramStyle();

    @Override
    public TransportStyle getStyle(final int transportType) {
        // Codes 0, 1 and 2 share the bus style; any other code, including negatives, gets the
        // default.
        switch (transportType) {
            case 0:
            case 1:
            case 2:
                return busStyle;
            case 5:
                return tramStyle;
            default:
                return defaultStyle;
        }
    }

    /**
     * Only bus and tram; the default style is never listed.
     */
    public List<TransportStyle> getStyles() {
        List<TransportStyle> styles = new ArrayList<>();
        styles.add(busStyle);
        styles.add(tramStyle);
        return styles;
    }

    /**
     * The address of the static timetable image of schedule code name in one direction, which the
     * API server serves as images/timetable-[name]-[inbound|outbound].png.
     */
    public String formatDirection(final TransportStyle.Direction direction, final String name) {
        return BaseApiClient.baseUrl(InterurbanosApplication.getInstance()) + "images/timetable-" + name + "-"
                + direction.name().toLowerCase(Locale.ROOT) + ".png";
    }

    @Override
    public Boolean isEnabled() {
        return Boolean.FALSE;
    }

    /**
     * The API serves the service maps of the bus and tram networks.
     */
    @Override
    public boolean hasServiceMaps() {
        return true;
    }
}
