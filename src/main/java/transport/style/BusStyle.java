/*
 * Describes how buses are shown: fixed drawable, colour and string resources, type code 0, a
 * colour per service chosen from the service name, and one app bar action that opens the map for
 * type 0. Most methods return constants. getMenuActions and getTypeCodes build new lists on each
 * call, and createTimeGrouper hands out a fresh BusTimeGrouper for arranging arrival times.
 */
package transport.style;

import android.view.View;

import com.calrofen.edinburghbustimes.R;
import com.calrofen.interurbanos.presentation.map.MapFragment;

import java.util.ArrayList;
import java.util.List;

import app.common.AppBarConfig;
import androidx.navigation.NavController;
import app.theme.ActionItem;

public class BusStyle implements TransportStyle {
    @Override
    public int getIconRes() {
        return R.drawable.ic_bus_brown;
    }

    @Override
    public String getDisplayName() {
        return "Bus";
    }

    @Override
    public String getTypeName() {
        return "BUS";
    }

    /**
     * Returns a new list holding only 0, the same code as getTypeCode, so a caller may change it
     * without affecting later calls.
     */
    @Override
    public ArrayList<Integer> getTypeCodes() {
        ArrayList<Integer> types = new ArrayList<>();
        types.add(0);
        return types;
    }

    @Override
    public int getLabelRes() {
        return R.string.label_bus;
    }

    @Override
    public int getProviderLabel() {
        return R.string.label_provider_tfe;
    }

    @Override
    public int getMapIcon() {
        return R.drawable.ic_map_bus;
    }

    @Override
    public int getAccentColor6() {
        return R.color.bus_A6;
    }

    @Override
    public int getPrimaryColor() {
        return R.color.bus;
    }

    @Override
    public int getAccentColor10() {
        return R.color.bus_A10;
    }

    @Override
    public int getAccentColor15() {
        return R.color.bus_A15;
    }

    @Override
    public int getSecondaryColor() {
        return R.color.bus;
    }


    @Override
    public int getTypeCode() {
        return 0;
    }

    @Override
    public String normalizeName(String name) {
        return name;
    }

    @Override
    public String formatServiceName(String name) {
        return name;
    }

    /**
     * Matches the prefix case-sensitively: "N26" gives the night colour, "X5" the express colour,
     * and "44" or "n26" the normal one. A null name throws NullPointerException.
     */
    @Override
    public int getServiceColor(String name) {
        if (name.startsWith("N"))
            return R.color.service_bus_night;
        else if (name.startsWith("X"))
            return R.color.service_bus_express;
        return R.color.service_bus_normal;
    }

    @Override
    public int getTextColor(String name) {
        return R.color.white;
    }

    /**
     * Colour behind a service label, transparent here; the no-argument getBackgroundColor gives
     * the card colour instead.
     */
    @Override
    public int getBackgroundColor(String name) {
        return R.color.transparent;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public float getTextSize() {
        return 15;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    /**
     * Uses the primary colour for both colour arguments of the badge.
     */
    @Override
    public AppBarConfig createBadge() {
        return new AppBarConfig(getLabelRes(), getIconRes(), getPrimaryColor(), getPrimaryColor());
    }

    @Override
    public List<ActionItem> getMenuActions() {
        // The listener captures the NavController passed at creation time; the clicked view is
        // passed along, but openMap ignores it.
        ActionItem mapAction = new ActionItem() {
            @Override
            public View.OnClickListener createClickListener(NavController host) {
                return v -> openMap(host, v);
            }

            @Override
            public int getIcon(){
                return R.drawable.ic_map;
            }

            @Override
            public int getTitle(){
                return R.string.app_bar_title_map;
            }
        };

        List<ActionItem> menuItemActions = new ArrayList<>();
        menuItemActions.add(mapAction);
        return menuItemActions;
    }

    @Override
    public List<ActionItem> getExtraActions() {
        // Null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public boolean showMap() {
        return true;
    }

    @Override
    public boolean isHighlighted() {
        return false;
    }


    @Override
    public int getTitle() {
        return R.string.label_bus;
    }

    @Override
    public boolean isInterchange() {
        return false;
    }

    @Override
    public boolean isTimeShown() {
        return true;
    }

    /**
     * Passes 0, the value getTypeCode returns, to the map navigation.
     */
    private static void openMap(final NavController host, final View v) {
        MapFragment.MapNavigator.navigateToStyles(host, 0);
    }

    @Override
    public boolean isRoadBased() {
        return true;
    }

    @Override
    public boolean isRailBased() {
        return false;
    }

    /**
     * The grouper holds no state, so a new instance per call costs only an allocation.
     */
    @Override
    public BusTimeGrouper createTimeGrouper() {
        return new BusTimeGrouper();
    }

    @Override
    public String getTransportSegmentationName() {
        return "bus";
    }

    @Override
    public String getRemoteConfigName() {
        return "bus";
    }

    @Override
    public boolean isCompatible() {
        return true;
    }

    @Override
    public int getBackgroundColor() {
        return R.color.bus_A6;
    }
}
