package com.calbedor.mainlib.common.location;

/** Stand-in for the host app's city callback: answers a city and its province (stubs/, not the real library). */
public interface LocationCallBack {
    void onCallback(String cityId, String cityName, String provinceId, String provinceName);
}
