/*
 * Base for the app's screens. onCreate inflates the subclass layout, looks up the optional back
 * arrow and title, runs ButterKnife, registers the screen with ActivityUtil and creates the
 * ImmersionBar, then calls initView and initData. Because of that order, both hooks can use
 * mImmersionBar and bound views. Screens unregister in onDestroy. Subclasses also get a toast
 * helper, one reusable non-cancelable loading dialog, and a permission-result hook.
 */
package com.calrivel.yuanbao.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.utils.ActivityUtil;

/**
 * 所有页面的基类：设置布局、绑定控件、标题栏、加载框
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ImmersionBar mImmersionBar;
    protected ImageView ivBack;
    private TextView tvTitle;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        // 没有标题栏的布局（如首页）找不到这两个控件
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        ButterKnife.bind(this);
        ActivityUtil.getInstance().addActivity(this);
        mImmersionBar = ImmersionBar.with(this);
        initView();
        initData();
    }

    protected abstract int setLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Either view may be missing from a layout, so each is skipped when null. When showBack is
     * false the arrow is set to GONE, so it takes no space in the title bar.
     */
    public void setTitle(boolean showBack, String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (ivBack != null) {
            ivBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One dialog per screen is created lazily and then reused. Because setCancelable(false) is
     * set, only dismissLoadingDialog closes it, so every request path that shows it must dismiss
     * it, including error callbacks.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Empty hook called after each permission result. Subclasses override it to react to
     * grantResults without having to repeat the super call.
     */
    public void doRequestPermissionsResult(int requestCode, int[] grantResults) {
    }

    @Override
    protected void onDestroy() {
        ActivityUtil.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
