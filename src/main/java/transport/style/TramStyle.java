/*
 * Describes how trams are shown: fixed tram resources, type code 5, one colour for every service,
 * smaller label text, and one app bar action that opens the map for type 5. It shares
 * BusTimeGrouper with buses for arranging arrival times. It differs from BusStyle mainly in the
 * service colour, the text size, the map flag and the road or rail flags.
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

public class TramStyle implements TransportStyle {
    @Override
    public int getIconRes() {
        return R.drawable.ic_tram_gray;
    }

    @Override
    public String getDisplayName() {
        return "Tram";
    }

    @Override
    public String getTypeName() {
        return "TRAM";
    }

    /**
     * Returns a new list holding only 5, matching getTypeCode; callers can change it freely.
     */
    @Override
    public ArrayList<Integer> getTypeCodes() {
        ArrayList<Integer> types = new ArrayList<>();
        types.add(5);
        return types;
    }

    @Override
    public int getLabelRes() {
        return R.string.label_tram;
    }

    @Override
    public int getProviderLabel() {
        return R.string.label_provider_tfe;
    }

    @Override
    public int getMapIcon() {
        return R.drawable.ic_map_tram;
    }

    @Override
    public int getAccentColor6() {
        return R.color.tram_A6;
    }

    @Override
    public int getPrimaryColor() {
        return R.color.tram;
    }

    @Override
    public int getAccentColor10() {
        return R.color.tram_A10;
    }

    @Override
    public int getAccentColor15() {
        return R.color.tram_A15;
    }

    @Override
    public int getSecondaryColor() {
        return R.color.tram;
    }

    @Override
    public int getTypeCode() {
        return 5;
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
     * Ignores the name: every tram service gets the tram colour, where BusStyle picks one by
     * prefix.
     */
    @Override
    public int getServiceColor(String name) {
        return R.color.tram;
    }

    @Override
    public int getTextColor(String name) {
        return R.color.white;
    }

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
        // 12, against 15 in BusStyle.
        return 12;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public AppBarConfig createBadge() {
        // Label, icon, and the primary colour for both colour arguments.
        return new AppBarConfig(getLabelRes(), getIconRes(), getPrimaryColor(), getPrimaryColor());
    }

    @Override
    public List<ActionItem> getMenuActions() {
        // Built anew on each call; the listener keeps the NavController passed to
        // createClickListener, and openMap does not use the clicked view.
        ActionItem mapAction = new ActionItem() {
            @Override
            public View.OnClickListener createClickListener(final NavController host) {
                return v -> openMap(host, v);
            }

            @Override
            public int getIcon() {
                return R.drawable.ic_map;
            }

            @Override
            public int getTitle() {
                return R.string.app_bar_title_map;
            }
        };

        List<ActionItem> menuItemActions = new ArrayList<>();
        menuItemActions.add(mapAction);
        return menuItemActions;
    }

    @Override
    public List<ActionItem> getExtraActions() {
        // Null, not an empty list, so callers must check before iterating.
        return null;
    }

    /**
     * False, where BusStyle returns true.
     */
    @Override
    public boolean showMap() {
        return false;
    }

    @Override
    public boolean isHighlighted() {
        return false;
    }


    @Override
    public int getTitle() {
        return R.string.label_tram;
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
     * Passes 5, the value getTypeCode returns, to the map navigation.
     */
    private static void openMap(final NavController host, final View v) {
        MapFragment.MapNavigator.navigateToStyles(host, 5);
    }

    @Override
    public boolean isRoadBased() {
        return false;
    }

    /**
     * Rail-based and not road-based, the reverse of BusStyle.
     */
    @Override
    public boolean isRailBased() {
        return true;
    }

    /**
     * Trams use the bus grouper, so their times are grouped the same way, by service and
     * destination with at most three each.
     */
    @Override
    public BusTimeGrouper createTimeGrouper() {
        return new BusTimeGrouper();
    }

    @Override
    public String getTransportSegmentationName() {
        return "tram";
    }

    @Override
    public String getRemoteConfigName() {
        return "tram";
    }

    @Override
    public boolean isCompatible() {
        return true;
    }

    /**
     * Card colour, the same resource as getAccentColor6; the overload that takes a name returns
     * transparent for service labels.
     */
    @Override
    public int getBackgroundColor() {
        return R.color.tram_A6;
    }
}
