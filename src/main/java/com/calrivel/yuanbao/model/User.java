/*
 * Logged-in user with mobile, token and status. status stays -1 until getJSONObject fills it.
 */
package com.calrivel.yuanbao.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户，status为-1时表示尚未认证
 */
public class User {

    private String mobile;
    private String token;
    private int status = -1;

    public User() {
    }

    public User(String mobile, String token) {
        this.mobile = mobile;
        this.token = token;
    }

    /**
     * Fields are read in the order mobile, token, status. A missing key stops reading there, so
     * earlier fields keep their new values, later fields keep their old ones, and the error is
     * only printed.
     */
    public void getJSONObject(JSONObject json) {

        try {
            mobile = json.getString("mobile");
            token = json.getString("token");
            status = json.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public int getStatus() {
        return status;
    }
}
