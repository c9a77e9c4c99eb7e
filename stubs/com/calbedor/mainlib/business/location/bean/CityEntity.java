package com.calbedor.mainlib.business.location.bean;

/** Stand-in for the host app's city entry of the province data (stubs/, not the real library; Gson bean). */
public class CityEntity {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
