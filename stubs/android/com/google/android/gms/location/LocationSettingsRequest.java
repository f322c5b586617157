package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationSettingsRequest (play-services-location is not served). The
 * SettingsClient stand-in reports any request met, so it keeps none of the requests.
 */
public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
