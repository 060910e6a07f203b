/*
 * Key-value strings stored in the private SharedPreferences file named config, reached through
 * MyApplication's context on every call. UpdateConfig builds on saveInfo, loadString and
 * removeInfo.
 */
package com.calrivel.yuanbao.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrivel.yuanbao.app.MyApplication;

/**
 * 本地配置，保存在应用的SharedPreferences中
 */
public class Config {

    private static final String PREFS_NAME = "config";

    private SharedPreferences getPreferences() {
        return MyApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveInfo(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public String loadString(String key) {
        // A missing key returns the empty string rather than null, so callers can call equals on
        // the result directly.
        return getPreferences().getString(key, "");
    }

    public void removeInfo(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public void setAppConfig(Mobile config) {
    }

    public Mobile getAppConfig() {
        return null;
    }
}
