/*
 * Holds the web-service base URL and authorization key as compile-time constants.
 */
package com.elnovan.utils;

public class APIConfig {
    public static final String PARENT_URL = "http://service.example/api/";
    public static final String Authorization_Key = "YOUR_AUTHORIZATION_KEY";
}
