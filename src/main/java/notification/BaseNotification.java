/*
 * Abstract base for push notifications built from a map of string parameters. It holds the title,
 * the body text, an optional image URL and an optional large-icon resource. The static create
 * method picks the concrete subclass from the notification type. Subclasses supply the channel,
 * the notification id, the tap intent, the analytics event, the show policy and the display hook.
 * NotificationHandler reads the title and text, downloads the image only when hasImage is true,
 * and loads the large icon only when hasLargeIcon is true.
 */
package notification;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import app.analytics2.AnalyticsEvent;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.calrofen.interurbanos.error.ErrorLogger;
import com.calrofen.interurbanos.error.ErrorWithParams;
import com.calrofen.interurbanos.notification.error.CardNotificationError;
import com.calrofen.interurbanos.notification.error.NewsNotificationError;
import com.calrofen.interurbanos.notification.error.NotificationImageLoadError;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class BaseNotification {
    /**
     * Protected so subclasses can reach string resources and preferences through it.
     */
    protected Context context;
    private String title;
    private String text;
    /**
     * Null means the notification has no big picture; it changes only through setImageUrl.
     */
    private String imageUrl;
    /**
     * Zero, the int default, means no large icon was set; hasLargeIcon tests exactly that.
     */
    private int largeIconResId;

    BaseNotification(Context context, String title, String text) {
        this.context = context;
        this.title = title;
        this.text = text;
    }

    void setLargeIconResId(int largeIconResId) { this.largeIconResId = largeIconResId; }

    void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The ordinals are the values sent in "notification_type": "0" selects ABONO and "1" selects
     * NEWS. The card subclass also uses ABONO's ordinal as its notification id, so reordering
     * these constants changes both.
     */
    public enum NotificationType {
        ABONO,
        NEWS
    }

    /**
     * The "message" value is passed on to the subclass as its body text. Every type other than
     * NEWS builds a card.
     */
    public static BaseNotification create(Context context, NotificationType type, Map<String, String> params) {
        String message = params.get("message");
        switch (type) {
            case NEWS:
                return new NewsNotification(context, message, params);
            default:
                return new CardNotification(context, message, params);
        }
    }

    /**
     * Every type other than NEWS is reported as a card error, mirroring create. The data string is
     * carried with the error as context.
     */
    public static void reportError(NotificationType type, String data, Throwable throwable) {
        ErrorWithParams errorWithParams;
        switch (type) {
            case NEWS:
                errorWithParams = new NewsNotificationError(throwable, data);
                break;
            default:
                errorWithParams = new CardNotificationError(throwable, data);
                break;
        }

        ErrorLogger.report(errorWithParams);
    }

    public String getText() {
        return text;
    }

    public String getTitle() { return title; }

    public boolean hasImage() { return imageUrl != null; }

    public boolean hasLargeIcon() { return largeIconResId != 0; }

    /**
     * Fetches imageUrl over a performance-instrumented connection and decodes it on the calling
     * thread, so the call blocks for the whole download. If anything throws, the error is reported
     * and logged and null is returned. decodeStream can also return null for data it cannot
     * decode.
     */
    public Bitmap downloadImage() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            connection.connect();
            // The stream is closed here, before the finally block disconnects the connection.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            ErrorLogger.report(new NotificationImageLoadError(e, imageUrl));
            ErrorLogger.log("Notification", String.format("Error loading the image: %s", imageUrl));
            return null;
        } finally {
            // Released on success and on failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The cast requires the resource to be a BitmapDrawable; any other drawable type makes this
     * throw a ClassCastException.
     */
    public Bitmap loadLargeIcon() {
        return ((BitmapDrawable) context.getResources().getDrawable(largeIconResId)).getBitmap();
    }

    public abstract int getNotificationId();

    public abstract NotificationChannel createChannel();

    public abstract String getChannelId();

    public abstract AnalyticsEvent createAction();

    public abstract void onDisplayed();

    /**
     * The handler logs the analytics event before it checks this, so a false result still counts
     * the notification as received.
     */
    public abstract boolean shouldShow();

    public abstract PendingIntent createPendingIntent(Context context);
}
