/*
 * Turns an incoming push data map into a posted notification and keeps the server informed of the
 * device's push token. In showNotification the parameters become a BaseNotification and its
 * channel is registered on Android O and later. The notification is then built with
 * NotificationCompat, its analytics event is logged, and it is posted only when the subclass
 * allows it. Any exception along that path is caught and reported under the message's type.
 * refreshUser sends a token to the API only when it differs from the cached one, and caches it
 * only after a successful response.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.analytics2.Analytics;

import app.net.BaseApiClient;
import app.net.EdinburghApiClient;

import com.calrofen.edinburghbustimes.R;
import com.calrofen.interurbanos.data.model.User;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.push.TokenFetcher;

import storage.UserCache;

public class NotificationHandler {

    private Context context;
    /**
     * Used here only to supply the platform value sent with refreshUser.
     */
    private TokenFetcher tokenFetcher;

    public NotificationHandler(Context context) {
        this.context = context;
        this.tokenFetcher = new TokenFetcher(context);
    }

    private BaseNotification createNotification(Map<String, String> message) {
        // "notification_type" must be a decimal ordinal: "1" gives NEWS. A missing value makes
        // Integer.valueOf throw NumberFormatException, and "5" indexes past the array.
        // showNotification catches both cases.
        BaseNotification.NotificationType type = BaseNotification.NotificationType.values()[Integer.valueOf(message.get("notification_type"))];
        return BaseNotification.create(context, type, message);
    }

    private Notification buildNotification(BaseNotification notification) {
        PendingIntent pendingIntent = notification.createPendingIntent(context);
        // On O and later, this channel id must match the channel that showNotification registered
        // just before.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, notification.getChannelId())
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getText())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getText()))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // The large icon is decoded from resources only when one was set, so loadLargeIcon never
        // sees the zero id.
        if (notification.hasLargeIcon()) {
            nb.setLargeIcon(notification.loadLargeIcon());
        }

        if (notification.hasImage()) {
            // The image is downloaded synchronously here, so showNotification waits for the
            // network. A failed download gives a null bitmap.
            Bitmap bitmap = notification.downloadImage();
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setBigContentTitle(notification.getTitle());
            // Only one style applies: this picture style replaces the big-text style set above, so
            // image notifications lose the expanded long text.
            nb.setStyle(style);
        }

        nb.setContentIntent(pendingIntent);
        return nb.build();
    }

    public void showNotification(Map<String, String> message) {
        try {
            BaseNotification notification = createNotification(message);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from O. Registering on every message is allowed because an
            // existing channel id is not duplicated.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(notification.createChannel());
            }

            Notification notificationInstance = buildNotification(notification);
            // The event is logged before the shouldShow check, so a news notification that is
            // suppressed by preference is still counted as received.
            Analytics.logEvent(notification.createAction());

            if (notification.shouldShow()) {
                // The display is recorded before the notification is posted. If notify then
                // throws, the display has already been counted.
                notification.onDisplayed();
                manager.notify(notification.getNotificationId(), notificationInstance);
            }
        } catch (Exception e) {
            // The type itself may be what failed; a missing, non-numeric or out-of-range one is
            // reported as a card error, reportError's default.
            BaseNotification.NotificationType type = BaseNotification.NotificationType.ABONO;
            try {
                type = BaseNotification.NotificationType.values()[Integer.valueOf(message.get("notification_type"))];
            } catch (RuntimeException badType) {
            }
            BaseNotification.reportError(type, message.toString(), e);
        }
    }

    /**
     * A null token is ignored. Otherwise the cached user id, the token and the platform are sent
     * asynchronously through the API client.
     */
    public void refreshUser(final String token) {
        if (token != null) {
            final UserCache userCache = new UserCache(context);
            BaseApiClient apiClient = new EdinburghApiClient(context);
            final String lastToken = userCache.getPushToken();
            // An unchanged token skips the request entirely, so repeated calls with the same token
            // make no network traffic.
            if (lastToken == null || !lastToken.equals(token)) {

                apiClient.getUser(userCache.getUserId(), token, tokenFetcher.getPlatform(), new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        if (response.isSuccessful()) {
                            // The token is cached only on a successful response. After an error
                            // response it stays uncached, so the next call with the same token
                            // sends it again.
                            userCache.setPushToken(token);
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {

                    }
                });
            }
        }
    }
}
