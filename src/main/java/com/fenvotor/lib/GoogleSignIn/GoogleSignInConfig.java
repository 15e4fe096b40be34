package com.fenvotor.lib.GoogleSignIn;

/**
 * Google Sign-In Configuration
 * 
 * 存储 Web Client ID，用于 Android Sign-In SDK 配置
 */
public class GoogleSignInConfig {
    /**
     * Google OAuth 2.0 Web Client ID
     */
    public static String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
}
