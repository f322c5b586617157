/*
 * Represents a performance-monitoring session as a Parcelable holding an id, a creation timer and
 * a flag for whether gauges are collected. create builds a session with a random id and sets the
 * flag by sampling the remote config. toProto turns a session into its protocol buffer form, and
 * toProtoArray converts a list of sessions while putting a gauge-enabled one first. The private
 * Parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package app.perf.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.perf.config.ConfigResolver;

import com.google.firebase.perf.util.Clock;
import com.google.firebase.perf.util.Timer;

import com.google.firebase.perf.v1.SessionVerbosity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PerfSession implements Parcelable {
    public static final Creator<PerfSession> CREATOR = new Creator<PerfSession>() {
        @Override
        public PerfSession createFromParcel(Parcel in) {
            return new PerfSession(in);
        }

        @Override
        public PerfSession[] newArray(int size) {
            return new PerfSession[size];
        }
    };
    private final String sessionId;
    private final Timer creationTime;
    private boolean gaugesEnabled = false;

    public PerfSession(String sessionId, Clock clock) {
        this.sessionId = sessionId;
        creationTime = clock.getTime();
    }

    private PerfSession(Parcel in) {
        sessionId = in.readString();
        gaugesEnabled = in.readByte() != 0;
        creationTime = in.readParcelable(Timer.class.getClassLoader());
    }

    public static com.google.firebase.perf.v1.PerfSession[] toProtoArray(final List<PerfSession> sessions) {
        // An empty list yields null rather than an empty array, so callers must handle null.
        if (sessions.isEmpty()) {
            return null;
        }

        final com.google.firebase.perf.v1.PerfSession[] protos = new com.google.firebase.perf.v1.PerfSession[sessions.size()];
        // Index 0 itself is never checked for gauges: for [A, B, C] with gauges on B and C the
        // result is [B, A, C], and with gauges on A and B it is [B, A].
        final com.google.firebase.perf.v1.PerfSession firstProto = sessions.get(0).toProto();

        boolean movedGaugeSession = false;

        // The first session with gauges enabled is moved to the front
        for (int i = 1; i < sessions.size(); i++) {
            final com.google.firebase.perf.v1.PerfSession current = sessions.get(i).toProto();

            if (!movedGaugeSession) {
                if (sessions.get(i).isGaugesEnabled()) {
                    protos[0] = current;
                    protos[i] = firstProto;
                    movedGaugeSession = true;
                    continue;
                }
            }

            protos[i] = current;
        }

        if (!movedGaugeSession) {
            protos[0] = firstProto;
        }

        return protos;
    }

    public static PerfSession create() {
        // Removing the hyphens from the random UUID leaves a 32-character hexadecimal id.
        final String sessionId = UUID.randomUUID().toString().replace("-", "");
        PerfSession session = new PerfSession(sessionId, new Clock());
        // The gauge flag is drawn once here by isSampled; afterwards it changes only through
        // setGaugesEnabled.
        session.setGaugesEnabled(isSampled());
        return session;
    }

    public static boolean isSampled() {
        final ConfigResolver configResolver = ConfigResolver.getInstance();
        // Math.random() is in [0, 1), so a getSessionsSamplingRate() of 0.25 gives true in about a
        // quarter of calls when isPerformanceMonitoringEnabled() is true.
        return configResolver.isPerformanceMonitoringEnabled() && Math.random() < configResolver.getSessionsSamplingRate();
    }

    public com.google.firebase.perf.v1.PerfSession toProto() {
        final com.google.firebase.perf.v1.PerfSession.Builder builder = com.google.firebase.perf.v1.PerfSession.newBuilder()
                .setSessionId(sessionId);

        if (gaugesEnabled) {
            // Only gauge-enabled sessions carry a verbosity entry; otherwise the proto holds just
            // the session id.
            builder.addSessionVerbosity(SessionVerbosity.GAUGES_AND_SYSTEM_EVENTS);
        }

        return builder.build();
    }

    public boolean isExpired() {
        final ConfigResolver configResolver = ConfigResolver.getInstance();
        // Conversion truncates to whole minutes (90,000,000 µs is 1 minute), and expiry needs
        // strictly more minutes than getSessionsMaxDurationMinutes().
        return TimeUnit.MICROSECONDS.toMinutes(creationTime.getDurationMicros()) > configResolver.getSessionsMaxDurationMinutes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of id, flag byte and timer must match the private constructor that reads
        // the parcel back.
        dest.writeString(sessionId);
        dest.writeByte((byte) (this.gaugesEnabled ? 1 : 0));
        dest.writeParcelable(creationTime, 0);
    }

    public Timer getTimer() {
        return creationTime;
    }

    public boolean getGaugesEnabled() {
        return gaugesEnabled;
    }

    /**
     * Returns the same field as getGaugesEnabled.
     */
    public boolean isGaugesEnabled() {
        return gaugesEnabled;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setGaugesEnabled(boolean gaugesEnabled) {
        this.gaugesEnabled = gaugesEnabled;
    }
}
