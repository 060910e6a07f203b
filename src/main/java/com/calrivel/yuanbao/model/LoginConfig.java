/*
 * Holds the login state. Five credential values are persisted through Config under fixed keys, and
 * an in-memory logged-in User and flag are shared through one lazily created instance. saveUser
 * and removePWD write and erase the stored values, while setLoginUser and getLoginUser hold the
 * session user.
 */
package com.calrivel.yuanbao.model;

public class LoginConfig extends Config {

    private static LoginConfig instance = null;
    private static final String ACCOUNT = "USERNAME";
    private static final String PASSWORD = "PASSWORD";
    private static final String CODE = "CODE";
    private static final String NUMBER = "NUMBER";
    private static final String TOKEN = "TOKEN";
    /**
     * Static and never null: it starts as an empty User, and setLoginUser ignores null.
     */
    private static User loginUser = new User("", "");
    private boolean isLogin = false;

    public static LoginConfig getInstance() {
        if (instance == null) {
            instance = new LoginConfig();
        }
        return instance;
    }

    public void saveUser(LocalUser user) {
        saveInfo(ACCOUNT, user.getAccount());
        saveInfo(PASSWORD, user.getPassword());
        saveInfo(CODE, user.getVerifycode());
        saveInfo(NUMBER, user.getVerifynum());
        saveInfo(TOKEN, user.getToken());
    }

    /**
     * Clears the stored values and the flag but leaves loginUser as it is, so getLoginUser still
     * returns the previous user afterwards.
     */
    public void removePWD() {
        removeInfo(ACCOUNT);
        removeInfo(PASSWORD);
        removeInfo(CODE);
        removeInfo(NUMBER);
        removeInfo(TOKEN);
        isLogin = false;
    }

    public LocalUser getLocalUser() {
        String username = loadString(ACCOUNT);
        String password = loadString(PASSWORD);
        String verifycode = loadString(CODE);
        String verifynum = loadString(NUMBER);
        String token = loadString(TOKEN);
        LocalUser user = new LocalUser("", "","","","");
        // Returns an all-empty LocalUser unless a non-empty account was stored; in that case the
        // other four values are passed through as loaded.
        if (username != null && !username.isEmpty()){
            user = new LocalUser(username, password,verifycode,verifynum,token);
            return user;
        }
        return user;
    }

    public void setLoginUser(User user) {
        if (user == null) return;
        loginUser = user;
        isLogin = true;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public User getLoginUser() {
        return loginUser;
    }
}
