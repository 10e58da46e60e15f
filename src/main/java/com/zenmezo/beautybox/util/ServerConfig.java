package com.zenmezo.beautybox.util;

/**
 * Returns the system property beautybox.backend.url, or "https://api.example" when it is unset.
 */
public class ServerConfig{
    public static String getBaseUrl(){
            return System.getProperty("beautybox.backend.url", "https://api.example");
  }
}
