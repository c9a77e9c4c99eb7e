package com.calbedor.location.main;

import com.calbedor.location.model.AHLocation;

/** Stand-in for the location SDK's answer listener (stubs/, not the real library). */
public interface IAHLocationListener {
    void onLocationSuccess(AHLocation location);

    void onLocationError(int code, String message);
}
