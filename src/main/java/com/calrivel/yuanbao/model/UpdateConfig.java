/*
 * Remembers one dismissed update, stored as versionCode_versionName under a single key, for
 * example "12_1.2.0". Cancelling a newer version replaces the older entry.
 */
package com.calrivel.yuanbao.model;

/**
 * 记录用户取消更新的版本
 */
public class UpdateConfig extends Config {

    private static final String CANCELED = "CANCELED_VERSION";

    public boolean isCanceled(String versionCode, String versionName) {
        return loadString(CANCELED).equals(versionCode + "_" + versionName);
    }

    public void cancelUpdate(String versionCode, String versionName) {
        saveInfo(CANCELED, versionCode + "_" + versionName);
    }

    public void clear() {
        removeInfo(CANCELED);
    }
}
