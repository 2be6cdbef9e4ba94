/*
 * Compile-time network settings: a request timeout in milliseconds and a sample endpoint URL built
 * by joining protocol, domain and version path.
 */
package com.quadazo.android.application;

public class AppConfig {

    //URL
    private static final String API_VERSION = "/v1/";
    private static final String MAIN_DOMAIN = "www.sample.com";
    private static final String PROTOCOL = "https://";

    //Time out in mills
    public static final int TIME_OUT_DURATION = 10000;

    //Sample url
    public static final String SAMPLE_URL = PROTOCOL + MAIN_DOMAIN + API_VERSION + "sample";
}
