/*
 * Holds server base addresses; API_HOST takes the shop.api.host system property when set, read
 * once at class load.
 */
package com.welterix.tv.shop.manager;

public class PathManger {

    public static final String API_HOST = System.getProperty("shop.api.host", "https://shop.example/esmall-front");

    private static final String API_HOST_ = "https://shop.example";

    protected static final String API_KEY = API_HOST_ + "/ocn/rest/aes";

}
