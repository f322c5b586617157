/*
 * News notification built from the "title", "url" and optional "url_image" parameters. Tapping it
 * opens the news detail screen with the url. It logs a receive event keyed by the url's last path
 * segment. Showing it depends on ConsentPrefs, and each display is recorded there.
 */
package notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.analytics2.AnalyticsEvent;

import androidx.navigation.NavDeepLinkBuilder;

import com.calrofen.edinburghbustimes.R;

import app.analytics3.NewsNotificationReceiveEvent;

import java.util.Map;

import app.prefs.ConsentPrefs;

public class NewsNotification extends BaseNotification {
    private String url;
    /**
     * The cast applies before the modulo, so this is the current time in whole seconds taken as an
     * int. News notifications created in different seconds get different ids and stack. Two
     * created in the same second share an id, and the later one replaces the earlier.
     */
    private int notificationId = (int) (System.currentTimeMillis() / 1000) % Integer.MAX_VALUE;

    NewsNotification(Context context, String message, Map<String, String> params) {
        // The title comes from the "title" parameter and is null when that key is absent.
        super(context, params.get("title"), message);
        url = params.get("url");
        // A key that is present with a null value still leaves imageUrl null, so hasImage stays
        // false.
        if (params.containsKey("url_image")) {
            setImageUrl(params.get("url_image"));
        }
    }

    @Override
    public int getNotificationId() {
        return notificationId;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public NotificationChannel createChannel() {
        NotificationChannel channel = new NotificationChannel(getChannelId(), context.getString(R.string.notification_channel_name_news), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.string.notification_channel_description_news));
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setVibrationPattern(new long[] { 0, 250, 0, 250 });
        channel.enableVibration(true);
        return channel;
    }

    @Override
    public PendingIntent createPendingIntent(Context context) {
        final Bundle pendingIntentExtras = new Bundle();
        // The url is null when the "url" parameter was absent; the extra is then stored with a
        // null value.
        pendingIntentExtras.putString("RESOURCE_URL", url);
        pendingIntentExtras.putBoolean("FROM_DEEPLINK_NEWS", true);
        return new NavDeepLinkBuilder(context)
                .setGraph(R.navigation.app_navigation)
                .setDestination(R.id.newsDetailScreen)
                .setArguments(pendingIntentExtras)
                .createPendingIntent();
    }

    @Override
    public AnalyticsEvent createAction() {
        try {
            // For a url whose path ends in /news/123, the id is "123". Any exception, such as the
            // one from a missing url, makes this return null instead of an event, and the handler
            // still passes that null to Analytics.logEvent.
            String urlId = Uri.parse(url).getLastPathSegment();
            return new NewsNotificationReceiveEvent(urlId);
        } catch (Exception e) {
            // Nothing to be done
            return null;
        }
    }

    @Override
    public void onDisplayed() {
        // The handler calls this only inside its shouldShow branch, so only notifications that are
        // actually shown are registered.
        ConsentPrefs.registerNewsShown(context);
    }

    @Override
    public boolean shouldShow() {
        return ConsentPrefs.isNewsNotificationAllowed(context);
    }

    @Override
    public String getChannelId() {
        return "news";
    }
}
