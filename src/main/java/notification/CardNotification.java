/*
 * Card-type notification with a fixed title from resources, the message as its body, a fixed large
 * icon and no big picture. Building it also writes any "expired_date" parameter to ExpiryStore,
 * whether or not the notification is later shown. It is always shown, on the "card" channel, and
 * always with the same notification id.
 */
package notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import app.analytics2.AnalyticsEvent;

import androidx.navigation.NavDeepLinkBuilder;

import com.calrofen.edinburghbustimes.R;

import app.analytics3.CardNotificationReceiveEvent;

import java.util.Map;

import storage.ExpiryStore;

public class CardNotification extends BaseNotification {
    /**
     * Of the params, only "expired_date" is read here. Storing it happens in the constructor, so
     * it takes effect as soon as create builds the object.
     */
    public CardNotification(Context context, String message, Map<String, String> params) {
        super(context, context.getString(R.string.notification_title_card), message);
        setLargeIconResId(R.drawable.card_notification_large_image);

        String expiredDate = params.get("expired_date");
        if (expiredDate != null) {
            ExpiryStore expiryStore = new ExpiryStore(context);
            expiryStore.setExpiredDate(expiredDate);
        }
    }

    /**
     * The handler calls this only on Android O and later, where NotificationChannel exists.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public NotificationChannel createChannel() {
        // The channel id comes from getChannelId so that the registered channel matches the one
        // the builder posts to. The pattern alternates off and on durations: 0 ms off, 250 ms on,
        // 0 ms off, 250 ms on.
        NotificationChannel channel = new NotificationChannel(getChannelId(), context.getString(R.string.notification_channel_name_card), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.string.notification_channel_description_card));
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setVibrationPattern(new long[]{0, 250, 0, 250});
        channel.enableVibration(true);
        return channel;
    }

    @Override
    public PendingIntent createPendingIntent(Context context) {
        final Bundle pendingIntentExtras = new Bundle();
        // The card screen receives this boolean as a navigation argument.
        pendingIntentExtras.putBoolean("FROM_DEEPLINK_CARD", true);
        return new NavDeepLinkBuilder(context)
                .setGraph(R.navigation.app_navigation)
                .setDestination(R.id.cardScreen)
                .setArguments(pendingIntentExtras)
                .createPendingIntent();
    }

    @Override
    public AnalyticsEvent createAction() {
        return new CardNotificationReceiveEvent();
    }

    @Override
    public String getChannelId() {
        return "card";
    }

    @Override
    public int getNotificationId() {
        // The id is always 0, ABONO's ordinal. Posting with an id that is already shown updates
        // that notification, so a newer card notification replaces the visible one instead of
        // stacking.
        return BaseNotification.NotificationType.ABONO.ordinal();
    }

    /**
     * Nothing is recorded when a card notification is shown.
     */
    @Override
    public void onDisplayed() {

    }

    @Override
    public boolean shouldShow() {
        // Card notifications are not gated by any preference.
        return true;
    }
}
