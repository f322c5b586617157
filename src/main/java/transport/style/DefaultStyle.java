/*
 * Fallback style for transport types with no dedicated style. It uses the app's launcher icon and
 * primary colour, type code -1 and empty names, and offers no map, times or menu. Several methods
 * return null or 0 instead of a value, so code that may receive this style must handle those
 * results.
 */
package transport.style;

import com.calrofen.edinburghbustimes.R;

import java.util.ArrayList;
import java.util.List;

import app.common.AppBarConfig;
import app.theme.ActionItem;

public class DefaultStyle implements TransportStyle {
    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public String getTypeName() {
        return "";
    }

    @Override
    public int getLabelRes() {
        return R.string.name_default_style;
    }

    /**
     * 0 is not a valid Android resource ID, so this means no provider label.
     */
    @Override
    public int getProviderLabel() {
        return 0;
    }

    @Override
    public int getMapIcon() {
        return R.drawable.ic_announcement;
    }

    @Override
    public int getAccentColor6() {
        return R.color.colorPrimary;
    }

    @Override
    public int getPrimaryColor() {
        return R.color.colorPrimary;
    }

    @Override
    public int getAccentColor10() {
        return R.color.colorPrimary;
    }

    @Override
    public int getAccentColor15() {
        return R.color.colorPrimary;
    }

    @Override
    public int getSecondaryColor() {
        return R.color.top_bar;
    }

    /**
     * -1 differs from the codes 0 and 5 that BusStyle and TramStyle return.
     */
    @Override
    public int getTypeCode() {
        return -1;
    }

    /**
     * Returns null whatever the input, unlike BusStyle and TramStyle, which return the name
     * unchanged; formatServiceName does the same.
     */
    @Override
    public String normalizeName(String name) {
        return null;
    }

    @Override
    public String formatServiceName(String name) {
        return null;
    }

    /**
     * The colour methods that take a name all return 0, meaning no resource.
     */
    @Override
    public int getServiceColor(String name) {
        return 0;
    }

    @Override
    public int getTextColor(String name) {
        return 0;
    }

    @Override
    public int getBackgroundColor(String name) {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public float getTextSize() {
        return 0;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    /**
     * No badge and, below, no menu or extra actions: each is null, not an empty object.
     */
    @Override
    public AppBarConfig createBadge() {
        return null;
    }

    @Override
    public List<ActionItem> getMenuActions() {
        return null;
    }

    @Override
    public List<ActionItem> getExtraActions() {
        return null;
    }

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
        return R.string.label_default_style;
    }

    @Override
    public boolean isInterchange() {
        return false;
    }

    @Override
    public boolean isTimeShown() {
        return false;
    }

    /**
     * An empty list, so this style claims no type codes.
     */
    @Override
    public ArrayList<Integer> getTypeCodes() {
        return new ArrayList<>();
    }

    @Override
    public boolean isRoadBased() {
        return false;
    }

    @Override
    public boolean isRailBased() {
        return false;
    }

    /**
     * Still returns a grouper, so time grouping works even for this style.
     */
    @Override
    public BusTimeGrouper createTimeGrouper() {
        return new BusTimeGrouper();
    }

    @Override
    public String getTransportSegmentationName() {
        return "";
    }

    @Override
    public String getRemoteConfigName() {
        return "";
    }

    @Override
    public boolean isCompatible() {
        return false;
    }

    @Override
    public int getBackgroundColor() {
        return R.color.card_background;
    }
}
