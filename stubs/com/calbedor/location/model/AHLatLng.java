package com.calbedor.location.model;

/** Stand-in for the location SDK's coordinate pair (stubs/, not the real library). */
public class AHLatLng {
    private final double latitude;
    private final double longitude;

    public AHLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
