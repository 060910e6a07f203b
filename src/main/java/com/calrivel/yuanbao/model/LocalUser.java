/*
 * Holds the local login values account, password, verifycode, verifynum and token. They are set
 * once through the constructor and only read back through getters.
 */
package com.calrivel.yuanbao.model;

/**
 * 保存在本地的登录信息
 */
public class LocalUser {

    private String account;
    private String password;
    private String verifycode;
    private String verifynum;
    private String token;

    /**
     * Arguments are stored as given, and nulls are accepted.
     */
    public LocalUser(String account, String password, String verifycode, String verifynum, String token) {
        this.account = account;
        this.password = password;
        this.verifycode = verifycode;
        this.verifynum = verifynum;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getVerifycode() {
        return verifycode;
    }

    public String getVerifynum() {
        return verifynum;
    }

    public String getToken() {
        return token;
    }
}
