package com.calrivel.yuanbao.service;

import android.content.Context;
import android.os.Handler;

import com.calrivel.yuanbao.model.AppVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包，通过handler报告进度(1)、完成(2，文件路径)和出错(-1)
 */
public class DownLoadThread extends Thread {

    private static final int ERR = -1;
    private static final int RUN = 1;
    private static final int OVER = 2;

    private Context context;
    private Handler handler;
    private AppVersion version;

    public DownLoadThread(Context context, Handler handler, AppVersion version) {
        this.context = context;
        this.handler = handler;
        this.version = version;
    }

    @Override
    public void run() {
        // The file has a fixed name in app-private storage, so each download overwrites the
        // previous one.
        File file = new File(context.getFilesDir(), "update.apk");
        Request request = new Request.Builder().url(version.getUrl()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                handler.sendEmptyMessage(ERR);
                return;
            }
            InputStream in = response.body().byteStream();
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int total = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    total += len;
                    // Progress goes out once per buffer read, with the running byte count in arg1
                    // rather than a percentage.
                    handler.obtainMessage(RUN, total, 0).sendToTarget();
                }
            }
            // This is sent only after the output stream is closed, so the path names a complete
            // file.
            handler.obtainMessage(OVER, file.getPath()).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(ERR);
        }
    }
}
