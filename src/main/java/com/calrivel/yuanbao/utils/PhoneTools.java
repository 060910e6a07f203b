/*
 * Reads the app's version name and builds the Intent that installs a downloaded APK. Both use the
 * application Context from MyApplication.
 */
package com.calrivel.yuanbao.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.calrivel.yuanbao.app.MyApplication;

import java.io.File;

public class PhoneTools {

    /**
     * FileProvider.getUriForFile fails unless this authority matches a provider the app declares.
     */
    private static final String AUTHORITY = "com.calrivel.yuanbao.file.path.share";

    public String getVersionName() {
        Context context = MyApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package name gives an empty version name instead of an exception.
            return "";
        }
    }

    /**
     * 安装apk的Intent
     */
    public static Intent getApkFileIntent(String path) {
        // A content URI from FileProvider is used instead of a file URI, and the read-permission
        // flag lets the installer open it.
        Uri uri = FileProvider.getUriForFile(MyApplication.getContext(), AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is set because the Intent may be started from the application Context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
