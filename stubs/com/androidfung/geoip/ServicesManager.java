// Stands in for the ServicesManager of the geo-IP client library com.androidfung.geoip, which is
// not served here: a Retrofit client of the ip-api.com JSON service, which places the caller's
// public address.
package com.androidfung.geoip;

import android.os.Handler;
import android.os.Looper;

import com.androidfung.geoip.model.GeoIpResponseModel;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class ServicesManager {

    private static final String BASE_URL = "http://ip-api.com/";

    private static GeoIpService geoIpService;

    public interface GeoIpService {
        @GET("json")
        Call<GeoIpResponseModel> getGeoIp();
    }

    public static synchronized GeoIpService getGeoIpService() {
        if (geoIpService == null) {
            geoIpService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers on the main thread, as Retrofit does on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(GeoIpService.class);
        }
        return geoIpService;
    }
}
