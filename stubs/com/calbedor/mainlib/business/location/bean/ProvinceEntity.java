package com.calbedor.mainlib.business.location.bean;

import java.util.List;

/** Stand-in for the host app's province entry of the province data (stubs/, not the real library; Gson bean). */
public class ProvinceEntity {
    private String id;
    private String name;
    private List<CityEntity> cityList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityEntity> getCityList() {
        return cityList;
    }
}
