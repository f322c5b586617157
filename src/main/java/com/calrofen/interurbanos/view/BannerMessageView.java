/*
 * Shows a dismissible banner. init inflates the layout and makes the remove button hide the view.
 * bind then fills in the title, subtitle and icon from a BannerMessage and sends taps to the
 * message's optional click and remove listeners. Hiding uses GONE, so the banner gives up its
 * layout space until show is called.
 */
package com.calrofen.interurbanos.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import banner.BannerMessage;

import com.calrofen.edinburghbustimes.R;

public class BannerMessageView extends RelativeLayout {

    ImageView bannerIcon;
    TextView titleText;
    TextView subtitleText;
    View removeButton;


    public BannerMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_banner_message, this);

        bannerIcon = findViewById(R.id.bannerIcon);
        titleText = findViewById(R.id.bannerTitle);
        subtitleText = findViewById(R.id.bannerSubtitle);
        removeButton = findViewById(R.id.buttonRemoveBanner);

        // Until bind is called, tapping remove only hides the banner.
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    /**
     * Each call replaces the listeners from the previous bind, so taps always act on the latest
     * message.
     */
    public void bind(final BannerMessage message) {
        titleText.setText(message.getTitle());
        subtitleText.setText(message.getSubtitle());
        bannerIcon.setImageResource(message.getIconRes());
        // getIconColor() is a color resource id, resolved through ContextCompat. A value of 0
        // leaves the icon untinted, clearing a tint from an earlier bind.
        if (message.getIconColor() != 0) {
            bannerIcon.setColorFilter(ContextCompat.getColor(getContext(), message.getIconColor()), PorterDuff.Mode.SRC_IN);
        } else {
            bannerIcon.clearColorFilter();
        }

        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is read from the message at tap time, and when it is null the tap
                // does nothing.
                if (message.getClickListener() != null) {
                    message.getClickListener().onClick(view);
                }
            }
        });

        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getRemoveListener() != null) {
                    message.getRemoveListener().onClick(view);
                }
                // The remove listener runs before hide, so it sees the banner still visible.
                hide();
            }
        });
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
