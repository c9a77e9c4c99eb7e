package com.calbedor.location.main;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.model.AHLocation;
import com.calbedor.mainlib.common.location.LocationHelper;

/**
 * Stand-in for the location SDK's client (stubs/, not the real library; no device positioning).
 * locationRequest answers on the main looper with the point in the system property
 * "device.location" ("lat,lng", GCJ-02), read at call time; province, city and district come from
 * LocationHelper's current values. Unset or unreadable: onLocationError(ERROR_NO_LOCATION, ...).
 */
public class AHLocationClient {
    public static final int ERROR_NO_LOCATION = 1;

    public AHLocationClient(AHLocationConfig config) {
    }

    public void locationRequest(final IAHLocationListener listener) {
        final String value = System.getProperty("device.location");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AHLatLng gcj = parse(value);
                if (gcj == null) {
                    listener.onLocationError(ERROR_NO_LOCATION, "no device location (device.location: " + value + ")");
                    return;
                }
                LocationHelper helper = LocationHelper.getInstance();
                listener.onLocationSuccess(new AHLocation(gcj,
                        helper.getCurrentProvinceName(), helper.getCurrentProvinceId(),
                        helper.getCurrentCityName(), helper.getCurrentCityId(),
                        helper.getCurrentDistrictId(), helper.getCurrentDistrictName()));
            }
        });
    }

    private static AHLatLng parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new AHLatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
