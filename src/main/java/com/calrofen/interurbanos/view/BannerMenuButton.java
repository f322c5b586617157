/*
 * Inflates the banner button layout into this layout and styles it from XML attributes. The
 * attributes set the background shape color (gray by default), the icon, an optional icon tint and
 * size, and an optional label. Clicks go to the inner background view instead of to this layout.
 */
package com.calrofen.interurbanos.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrofen.edinburghbustimes.R;

public class BannerMenuButton extends RelativeLayout {

    View backgroundView;
    ImageView icon;
    TextView labelText;

    public BannerMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        inflate(getContext(), R.layout.banner_menu_button, this);

        backgroundView = findViewById(R.id.iconBackground);
        icon = findViewById(R.id.buttonIcon);
        labelText = findViewById(R.id.buttonText);

        // The TypedArray is read from here until recycle at the end.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BannerMenuButton);

        // The background must be a RippleDrawable with a buttonShape layer that is a
        // GradientDrawable. A wrong type makes a cast throw, and a missing layer leaves shape
        // null.
        GradientDrawable shape = (GradientDrawable) ((RippleDrawable) backgroundView.getBackground()).findDrawableByLayerId(R.id.buttonShape);
        shape.setColor(a.getColor(R.styleable.BannerMenuButton_bannerBackgroundColor, Color.GRAY));

        Drawable drawable = a.getDrawable(R.styleable.BannerMenuButton_bannerIcon);
        // A tint of 0 (fully transparent) counts as no tint. mutate gives this drawable its own
        // state, so the color filter does not change other drawables loaded from the same
        // resource.
        if (a.getColor(R.styleable.BannerMenuButton_bannerIconTint, 0) != 0) {
            drawable.mutate();
            drawable.setColorFilter(a.getColor(R.styleable.BannerMenuButton_bannerIconTint, 0), PorterDuff.Mode.SRC_IN);
        }
        icon.setImageDrawable(drawable);

        // Size 0 means the attribute is absent, so the layout's own icon size is kept. The cast
        // requires the icon's parent to be a FrameLayout.
        int imageSize = a.getDimensionPixelSize(R.styleable.BannerMenuButton_bannerIconSize, 0);
        if (imageSize != 0) {
            FrameLayout.LayoutParams imgLayoutParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
            imgLayoutParams.height = imageSize;
            imgLayoutParams.width = imageSize;
            icon.setLayoutParams(imgLayoutParams);
        }

        String string = a.getString(R.styleable.BannerMenuButton_bannerText);
        if (string != null) {
            labelText.setText(string);
        }

        // recycle hands the array back to the system, so it must come after the last read.
        a.recycle();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        backgroundView.setOnClickListener(l);
    }
}
