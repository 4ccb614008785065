/*
 * Endpoint addresses are built once, when this class is first loaded, so api.base must be set
 * before then; changing the property later has no effect.
 */
package com.calritra.myapplication2.buletooth.utils;

/**
 * The vehicle API server. Its address is the system property "api.base", this machine by default.
 */
public class ApiUrls {
    public static final String BASE_URL = System.getProperty("api.base", "http://127.0.0.1:8080");
    public static final String CHECKSUM_URL = BASE_URL + "/checksum";
    public static final String UNBIND_URL = BASE_URL + "/unbind";
}
