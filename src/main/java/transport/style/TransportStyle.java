package transport.style;

import java.util.ArrayList;
import java.util.List;

import app.common.AppBarConfig;
import app.theme.ActionItem;

/**
 * Look and behaviour for one kind of transport. Most int getters return Android resource ids;
 * getTypeCode returns a transport type code.
 */
public interface TransportStyle {

    int getIconRes();

    String getDisplayName();

    String getTypeName();

    int getLabelRes();

    int getProviderLabel();

    int getMapIcon();

    int getAccentColor6();

    int getPrimaryColor();

    int getAccentColor10();

    int getAccentColor15();

    int getSecondaryColor();

    List<ActionItem> getMenuActions();

    /**
     * The implementations here return null for this.
     */
    List<ActionItem> getExtraActions();

    int getTypeCode();

    String normalizeName(String serviceName);

    String formatServiceName(String serviceName);

    int getServiceColor(String serviceName);

    int getTextColor(String serviceName);

    int getBackgroundColor(String serviceName);

    boolean isSelectable();

    float getTextSize();

    boolean isDisabled();

    /**
     * May return null, as DefaultStyle does.
     */
    AppBarConfig createBadge();

    boolean showMap();

    boolean isHighlighted();

    int getTitle();

    boolean isInterchange();

    boolean isTimeShown();

    ArrayList<Integer> getTypeCodes();

    boolean isRoadBased();

    boolean isRailBased();

    BusTimeGrouper createTimeGrouper();

    /**
     * The transport's name in analytics events and user properties, also the key of its usage
     * counter.
     */
    String getTransportSegmentationName();

    /**
     * Prefix of the transport's Remote Config keys, as in "bus_timelist_native_ads".
     */
    String getRemoteConfigName();

    /**
     * Whether scheduled journeys can be searched for this transport.
     */
    boolean isCompatible();

    /**
     * Colour resource of the cards that show a stop of this transport.
     */
    int getBackgroundColor();

    enum Direction {
        INBOUND,
        OUTBOUND
    }
}
