package com.calbedor.mainlib.business.location;

import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * Stand-in for the host app's location set-up (stubs/, not the real library): getProvinceData()
 * reads the province/city list from the class-path data file province.json beside this class,
 * once, with Gson.
 */
public class AHLocationClienInit {
    private static final String DATA = "com/calbedor/mainlib/business/location/province.json";
    private static final AHLocationClienInit INSTANCE = new AHLocationClienInit();

    private List<ProvinceEntity> provinces;

    public static AHLocationClienInit getInstance() {
        return INSTANCE;
    }

    public synchronized List<ProvinceEntity> getProvinceData() {
        if (provinces == null) {
            InputStream in = AHLocationClienInit.class.getClassLoader().getResourceAsStream(DATA);
            if (in == null) {
                throw new IllegalStateException("missing data file " + DATA);
            }
            try (Reader reader = new InputStreamReader(in, "UTF-8")) {
                provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceEntity>>() { }.getType());
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + DATA, e);
            }
        }
        return provinces;
    }
}
