package com.calbedor.mainlib.common.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * Stand-in for the host app's location cache (stubs/, not the real library): the current (located)
 * and the chosen city, province, district and coordinates, kept in the SharedPreferences file
 * {@link #PREFS} of AHBaseApplication.getContext(). Getters answer "" when a value is unset.
 * The current values are written by whoever locates the device; a test or the start writes them
 * into that preference file under the KEY_CURRENT_* keys. Coordinates are BD-09LL, as decimal text.
 */
public class LocationHelper {
    public static final String PREFS = "location_helper";
    public static final String KEY_CURRENT_LATITUDE = "current_latitude";
    public static final String KEY_CURRENT_LONGITUDE = "current_longitude";
    public static final String KEY_CURRENT_PROVINCE_ID = "current_province_id";
    public static final String KEY_CURRENT_PROVINCE_NAME = "current_province_name";
    public static final String KEY_CURRENT_CITY_ID = "current_city_id";
    public static final String KEY_CURRENT_CITY_NAME = "current_city_name";
    public static final String KEY_CURRENT_DISTRICT_ID = "current_district_id";
    public static final String KEY_CURRENT_DISTRICT_NAME = "current_district_name";
    public static final String KEY_CHOSE_PROVINCE_ID = "chose_province_id";
    public static final String KEY_CHOSE_PROVINCE_NAME = "chose_province_name";
    public static final String KEY_CHOSE_CITY_ID = "chose_city_id";
    public static final String KEY_CHOSE_CITY_NAME = "chose_city_name";

    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AHBaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getCurrentLatitude() { return get(KEY_CURRENT_LATITUDE); }
    public String getCurrentLongitude() { return get(KEY_CURRENT_LONGITUDE); }
    public String getCurrentProvinceId() { return get(KEY_CURRENT_PROVINCE_ID); }
    public String getCurrentProvinceName() { return get(KEY_CURRENT_PROVINCE_NAME); }
    public String getCurrentCityId() { return get(KEY_CURRENT_CITY_ID); }
    public String getCurrentCityName() { return get(KEY_CURRENT_CITY_NAME); }
    public String getCurrentDistrictId() { return get(KEY_CURRENT_DISTRICT_ID); }
    public String getCurrentDistrictName() { return get(KEY_CURRENT_DISTRICT_NAME); }

    public String getChoseProvinceId() { return get(KEY_CHOSE_PROVINCE_ID); }
    public String getChoseProvinceName() { return get(KEY_CHOSE_PROVINCE_NAME); }
    public String getChoseCityId() { return get(KEY_CHOSE_CITY_ID); }
    public String getChoseCityName() { return get(KEY_CHOSE_CITY_NAME); }

    public void setChoseProvinceId(String id) { put(KEY_CHOSE_PROVINCE_ID, id); }
    public void setChoseProvinceName(String name) { put(KEY_CHOSE_PROVINCE_NAME, name); }
    public void setChoseCityId(String id) { put(KEY_CHOSE_CITY_ID, id); }
    public void setChoseCityName(String name) { put(KEY_CHOSE_CITY_NAME, name); }

    /** Answers the chosen city at once; until a city is chosen, the current one. */
    public void getSyncCity(LocationCallBack callBack) {
        if (!TextUtils.isEmpty(getChoseCityId())) {
            callBack.onCallback(getChoseCityId(), getChoseCityName(), getChoseProvinceId(), getChoseProvinceName());
        } else {
            callBack.onCallback(getCurrentCityId(), getCurrentCityName(), getCurrentProvinceId(), getCurrentProvinceName());
        }
    }
}
