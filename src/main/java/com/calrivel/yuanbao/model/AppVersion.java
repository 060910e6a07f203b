/*
 * Holds the latest version data parsed from a server JSON object. It is Serializable, so it can be
 * put into an Intent or Bundle.
 */
package com.calrivel.yuanbao.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器上的最新版本信息
 */
public class AppVersion implements Serializable {

    private String versionCode;
    private String versionName;
    private String describe;
    private boolean important;
    private int size;
    private String url;

    /**
     * Every key except describe is required and throws JSONException if absent. describe stays
     * null when it is missing or JSON null.
     */
    public AppVersion(JSONObject json) throws JSONException {
        versionCode = json.getString("versionCode");
        versionName = json.getString("versionName");
        if (!json.isNull("describe")) {
            describe = json.getString("describe");
        }
        important = json.getBoolean("important");
        size = json.getInt("size");
        url = json.getString("url");
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescribe() {
        return describe;
    }

    public boolean isImportant() {
        return important;
    }

    public int getVersionSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
