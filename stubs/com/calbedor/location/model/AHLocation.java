package com.calbedor.location.model;

import com.calbedor.location.util.AHLocationUtil;

/**
 * Stand-in for the location SDK's located position (stubs/, not the real library): built from a
 * GCJ-02 point; the BD-09LL and WGS-84 points are computed with AHLocationUtil.
 */
public class AHLocation {
    /** The only type this stand-in gives: a position taken from the device.location setting. */
    public static final int TYPE_DEVICE = 1;

    private final AHLatLng gcj02;
    private final String provinceName;
    private final String provinceCode;
    private final String cityName;
    private final String cityCode;
    private final String districtId;
    private final String districtName;

    public AHLocation(AHLatLng gcj02, String provinceName, String provinceCode, String cityName,
                      String cityCode, String districtId, String districtName) {
        this.gcj02 = gcj02;
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.districtId = districtId;
        this.districtName = districtName;
    }

    public int getType() { return TYPE_DEVICE; }
    public AHLatLng getGcj02LatLng() { return gcj02; }
    public AHLatLng getBd09llLatLng() { return AHLocationUtil.gcj2bd(gcj02); }
    public AHLatLng getWgs84LatLng() { return AHLocationUtil.gcj2wgs(gcj02); }
    public String getProvinceName() { return provinceName; }
    public String getProvinceCode() { return provinceCode; }
    public String getCityName() { return cityName; }
    public String getCityCode() { return cityCode; }
    public String getDistrictId() { return districtId; }
    public String getDistrictName() { return districtName; }
}
