/*
 * Hands out one shared Retrofit client with a Gson converter, kept in static fields and built
 * lazily on the first getClient call.
 */
package com.dordenex.footballfantasy;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the service. The base URL is the system property
 * fantasy.master_url when it is set, else Constants.MASTER_URL.
 */
public class API_client_master {

    private static Retrofit retrofit = null;
    private static String baseUrl = null;

    public static Retrofit getClient() {
        String url = System.getProperty("fantasy.master_url");
        if (url == null || url.isEmpty()) {
            url = Constants.MASTER_URL;
        }
        // Rebuilds only when the chosen URL differs from the one last used, so a changed
        // fantasy.master_url takes effect on the next call.
        if (retrofit == null || !url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
