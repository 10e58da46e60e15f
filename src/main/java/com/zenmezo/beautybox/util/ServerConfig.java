package com.zenmezo.beautybox.util;

/**
 * Every call returns the same fixed base address.
 */
public class ServerConfig{
    public static String getBaseUrl(){
            return "https://api.example";
  }
}
