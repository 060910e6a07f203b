/*
 * Base for the app's fragments. onCreateView inflates the subclass layout, binds ButterKnife and
 * stores the host activity. It then calls initImmersionBar, initView and initData in that order
 * before returning the view. Subclasses that override initImmersionBar must call super first so
 * that mImmersionBar exists. The toast and the single lazily created loading dialog both use the
 * stored context.
 */
package com.calrivel.yuanbao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 所有 Fragment 的基类：加载布局、绑定控件、状态栏、加载框
 */
public abstract class BaseFragment extends Fragment {

    protected ImmersionBar mImmersionBar;
    private Context mContext;
    private ProgressDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        ButterKnife.bind(this, view);
        // 记下所在的 Activity，广播和网络回调里提示、加载框不依赖 getActivity()
        mContext = getActivity();
        initImmersionBar();
        initView();
        initData();
        return view;
    }

    protected abstract int setLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is non-cancelable and reused, so every show must be paired with
     * dismissLoadingDialog on each result path.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mContext);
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

    /**
     * True only while the dialog exists and is on screen.
     */
    public boolean hasShowLoadingDialog() {
        return loadingDialog != null && loadingDialog.isShowing();
    }
}
