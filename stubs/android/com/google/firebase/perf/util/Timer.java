/*
 * Stand-in for Firebase Performance Monitoring, which no registry serves: nothing is measured or sent;
 * URL connections are handed on as the JDK made them. Only the members the app calls.
 */
package com.google.firebase.perf.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

/** A point in time: wall-clock microseconds and the monotonic clock's microseconds when it was taken. */
public class Timer implements Parcelable {

  public static final Creator<Timer> CREATOR = new Creator<Timer>() {
    @Override
    public Timer createFromParcel(Parcel in) {
      return new Timer(in.readLong(), in.readLong());
    }

    @Override
    public Timer[] newArray(int size) {
      return new Timer[size];
    }
  };

  private final long wallClockMicros;
  private final long highResMicros;

  public Timer() {
    this(TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()), TimeUnit.NANOSECONDS.toMicros(System.nanoTime()));
  }

  private Timer(long wallClockMicros, long highResMicros) {
    this.wallClockMicros = wallClockMicros;
    this.highResMicros = highResMicros;
  }

  /** Microseconds from this point until now. */
  public long getDurationMicros() {
    return TimeUnit.NANOSECONDS.toMicros(System.nanoTime()) - highResMicros;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(wallClockMicros);
    dest.writeLong(highResMicros);
  }
}
