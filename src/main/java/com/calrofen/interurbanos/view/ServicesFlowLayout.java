/*
 * Turns a services string into TextView chips inside a wrapping FlowLayout. Callers set the
 * margins, minimum width and text size first, then call any of the add, show or populate methods,
 * which all end in addServices(style, lines, max). That method splits the string and builds each
 * chip through createServiceView, which reads the fields at that moment. Nothing here removes
 * earlier chips, so repeated calls append to what is already shown.
 */
package com.calrofen.interurbanos.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calrofen.edinburghbustimes.R;
import com.wefika.flowlayout.FlowLayout;

import transport.style.TransportStyle;

/**
 * Shows a stop's services as one coloured chip each, wrapping onto new rows. The margins, minimum
 * width and text size apply to the chips added after they are set, in pixels (text size in sp;
 * 0 takes the style's size).
 */
public class ServicesFlowLayout extends FlowLayout {

    /**
     * There is no left margin, so the right margin alone spaces the chips within a row.
     */
    private int serviceTextRightMargin;
    private int serviceTextTopMargin;
    private int serviceTextBottomMargin;
    /**
     * Passed to TextView.setMinWidth, so short service names still get chips at least this wide.
     */
    private int minWidth;
    /**
     * Zero or less means the style's own size is used instead.
     */
    private float textSize;

    public ServicesFlowLayout(Context context) {
        super(context);
    }

    public ServicesFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getServiceTextRightMargin() {
        return serviceTextRightMargin;
    }

    public void setServiceTextRightMargin(int serviceTextRightMargin) {
        this.serviceTextRightMargin = serviceTextRightMargin;
    }

    public int getServiceTextTopMargin() {
        return serviceTextTopMargin;
    }

    public void setServiceTextTopMargin(int serviceTextTopMargin) {
        this.serviceTextTopMargin = serviceTextTopMargin;
    }

    public int getServiceTextBottomMargin() {
        return serviceTextBottomMargin;
    }

    public void setServiceTextBottomMargin(int serviceTextBottomMargin) {
        this.serviceTextBottomMargin = serviceTextBottomMargin;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void addServices(TransportStyle style, String lines) {
        // With Integer.MAX_VALUE as the limit, the "..." chip is never added.
        addServices(style, lines, Integer.MAX_VALUE);
    }

    /**
     * Adds a chip per service in lines (separated by spaces or commas). Past max services, only
     * the first max are shown, followed by a "..." chip.
     */
    public void addServices(TransportStyle style, String lines, int max) {
        // A null string adds nothing; a blank one trims to empty, TextUtils.split returns no
        // pieces, and again nothing is added.
        if (lines == null) {
            return;
        }
        // Trimming first avoids an empty piece at either end, and runs of spaces and commas count
        // as one separator. Example: " 10, 12  X5" gives 10, 12 and X5.
        String[] services = TextUtils.split(lines.trim(), "(\\s|,)+");
        // Example with max 2 and "1 2 3": chips 1 and 2, then the loop stops, and because 3 > 2 a
        // "..." chip follows. With max 0, only the "..." chip is added.
        for (int i = 0; i < services.length && i < max; i++) {
            addView(createServiceView(style, services[i]));
        }
        if (services.length > max) {
            addView(createServiceView(style, "..."));
        }
    }

    /**
     * Another name for addServices(style, lines); it appends to the chips already shown.
     */
    public void showServices(TransportStyle style, String lines) {
        addServices(style, lines);
    }

    /**
     * Another name for addServices with a limit.
     */
    public void showServices(TransportStyle style, String lines, int max) {
        addServices(style, lines, max);
    }

    /**
     * Another name for addServices(style, lines), with no limit.
     */
    public void populate(TransportStyle style, String lines) {
        addServices(style, lines);
    }

    /**
     * Builds one chip whose text colour, stroke colour and fill come from the style for that
     * service, so each service can be coloured differently. The "..." chip also goes through the
     * style as if it were a service name.
     */
    private TextView createServiceView(TransportStyle style, String service) {
        TextView serviceText = new TextView(getContext());
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fields are read now, so later setter calls leave this chip as it is.
        layoutParams.rightMargin = serviceTextRightMargin;
        layoutParams.topMargin = serviceTextTopMargin;
        layoutParams.bottomMargin = serviceTextBottomMargin;
        serviceText.setLayoutParams(layoutParams);
        serviceText.setMinWidth(minWidth);
        serviceText.setText(service);
        serviceText.setGravity(Gravity.CENTER);
        // The style's colour getters return colour resource ids, resolved here against the view's
        // resources with no theme.
        serviceText.setTextColor(ResourcesCompat.getColor(getResources(), style.getTextColor(service), null));
        // Example: textSize 0 and a style size of 14 give 14sp. If both are 0, setTextSize is
        // skipped and the TextView keeps its default size.
        float size = textSize > 0 ? textSize : style.getTextSize();
        if (size > 0) {
            serviceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        // The shared drawable is mutated so each chip keeps its own stroke and fill.
        GradientDrawable background = (GradientDrawable) ResourcesCompat.getDrawable(getResources(),
                R.drawable.bg_service_item_new, null).mutate();
        // GradientDrawable.setStroke takes its width in pixels, so the border is 2px whatever the
        // screen density.
        background.setStroke(2, ResourcesCompat.getColor(getResources(), style.getServiceColor(service), null));
        background.setColor(ResourcesCompat.getColor(getResources(), style.getBackgroundColor(service), null));
        serviceText.setBackground(background);
        return serviceText;
    }
}
