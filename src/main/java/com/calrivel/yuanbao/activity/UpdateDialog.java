/*
 * Dialog-styled activity offering the app update described by the AppVersion in the "version"
 * extra. The neutral button starts a DownLoadThread that reports through updateHandler: RUN moves
 * the progress bar to arg1, OVER closes the dialog and launches the installer intent built from
 * the String in msg.obj, and ERR shows a toast and closes. The negative button either leaves the
 * app for an important version or records the cancellation through UpdateConfig and closes.
 * Outside taps and the back key do not dismiss the dialog while the choice is pending.
 */
package com.calrivel.yuanbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.model.AppVersion;
import com.calrivel.yuanbao.model.UpdateConfig;
import com.calrivel.yuanbao.service.DownLoadThread;
import com.calrivel.yuanbao.utils.PhoneTools;

public class UpdateDialog extends Activity implements View.OnClickListener {
    /**
     * These are the msg.what codes DownLoadThread posts; any other value simply finishes the
     * dialog.
     */
    private static final int ERR = -1;
    private static final int RUN = 1;
    private static final int OVER = 2;

    private TextView tvUpdate;
    private ProgressBar pbUpdate;
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are acted on only while the handler's thread is not interrupted; otherwise
            // they go straight to super.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case ERR:
                        Toast.makeText(UpdateDialog.this, "抱歉更新出错,请稍后重试！",
                                Toast.LENGTH_LONG).show();
                        UpdateDialog.this.finish();
                        break;
                    case RUN:
                        UpdateDialog.this.downByte(msg.arg1);
                        break;
                    case OVER:
                        // finish() only schedules closing, so the toast and the installer launch
                        // that follow still run with this activity as context.
                        finish();
                        Toast.makeText(UpdateDialog.this, "文件下载完成",
                                Toast.LENGTH_LONG).show();
                        Intent intent =
                                PhoneTools.getApkFileIntent((String) msg.obj);
                        startActivity(intent);
                        break;
                    default:
                        finish();
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };
    private DownLoadThread downLoadThread;
    /**
     * num is the last progress value, and max is the bound downByte compares it against.
     */
    private int num, max;

    private AppVersion version;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        init();
        // The thread is built after init so version has already been read from the intent; it
        // starts only when tvNeutral is clicked.
        downLoadThread = new DownLoadThread(this, updateHandler, version);
        // False keeps the dialog open on outside taps until the negative button sets it back to
        // true.
        setFinishOnTouchOutside(false);
    }

    private void init() {
        // This must run first, because every later step reads version.
        initIntent();
        TextView tvNeutral = findViewById(R.id.tvNeutral);
        TextView tvNegative = findViewById(R.id.tvNegative);
        TextView tvDescription = findViewById(R.id.tvDescription);
        View sv = findViewById(R.id.svDescription);
        pbUpdate = findViewById(R.id.pbUpdate);
        tvUpdate = findViewById(R.id.tvUpdate);

        // tvUpdate is assigned just above, which initPB needs because it writes the
        // important-update notice into it.
        initPB(pbUpdate);

        // With no description, both the text and its scroll container are hidden.
        if (version.getDescribe() == null) {
            sv.setVisibility(View.GONE);
            tvDescription.setVisibility(View.GONE);
        }

        tvDescription.setText(version.getDescribe());

        // For an important version the negative button reads as exit, because it ends the app
        // rather than only closing the dialog.
        if (version.isImportant())
            tvNegative.setText("退出");
        else
            tvNegative.setText("关闭");

        tvNeutral.setOnClickListener(this);
        tvNegative.setOnClickListener(this);
    }

    private void initIntent() {
        version = (AppVersion) getIntent().getSerializableExtra("version");
    }

    public void initPB(ProgressBar pbUpdate) {
        // The bar's max is the version size, so RUN progress uses the same unit; for example, size
        // 5000 and progress 2500 show half.
        pbUpdate.setMax(version.getVersionSize());
        if (version.isImportant()) {
            tvUpdate.setText("此次为重要更新, 更新后方可正常登录\n请您更新花花米客户端！");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns without calling super, so the activity's default back handling, which would
            // close it, never starts.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores and shows the progress reported by RUN, and returns whether it is still below max.
     */
    public boolean downByte(int len) {
        num = len;
        pbUpdate.setProgress(num);
        return num < max;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNeutral: {
                // The thread starts only when it is not running, so taps during a download do not
                // call start again.
                if (downLoadThread != null && !downLoadThread.isAlive()) {
                    downLoadThread.start();
                }
            }
            break;
            case R.id.tvNegative: {
                // Outside taps may close the dialog once the user has chosen to cancel.
                setFinishOnTouchOutside(true);
                if (version.isImportant()) {
                    // For an important update the app sends the user to the home screen and kills
                    // its own process, so the old version cannot keep running.
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(home);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    // For an optional update the declined version's code and name are recorded
                    // through UpdateConfig before the dialog closes.
                    new UpdateConfig().cancelUpdate(version.getVersionCode(), version.getVersionName());
                    finish();
                }
            }
            break;
        }
    }
}
