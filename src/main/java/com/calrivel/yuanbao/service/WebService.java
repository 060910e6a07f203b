package com.calrivel.yuanbao.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Base of the request services. It holds the caller's Handler and reports each result as a
 * Message: what is OK or ERR, arg1 names the request where screens need it, and obj is normally a
 * Bundle.
 */
public class WebService {

    protected Handler handler;
    /**
     * Values used for message.what.
     */
    public static final int ERR = -1;
    public static final int OK = 1;
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_MSG = "msg";
    public static final String RESULT_DATA = "data";
    public static final String RESULT_STATUS = "status";

    /**
     * Every endpoint path below is appended to this base, which already ends in a slash, so the
     * paths must not start with one.
     */
    public static final String URL_BASE = "https://api.loanapp.example/";

    /**
     * Like every path here, appended to URL_BASE; VersionCheckService requests it with GET.
     */
    public static final String GET_UPDATE_VERSION = "phone/app_version";

    // appConfig
    public static final String URL_APPCONFIG = "appConfig";
    //提交订单页
    public static final String URL_CREATEORDERID = "v2/Customer/createorderid";

    // 注册
    public static final String URL_REGISTER = "register";
    // 获取用户订单
    public static final String URL_INDEX_ORDER = "index_order";
    // 登陆
    public static final String URL_LOGIN = "login";
    //获取用户类型（用户等级）
    public static final String URL_CUSTOMER_INFO = "v2/customer/customer_info";
    // 历史订单
    public static final String URL_ORDER_LIST = "order_list";
    // 订单详情
    public static final String URL_ORDER_VIEW = "api/order_view";
    // 保存机器审核银行卡
    public static final String URL_SAVE_BANK = "save_bank_info_v3";
    //提交联系人
    public static final String URL_CONTACT = "contact";
    //绑定借款项
    public static final String URL_CASHORDER = "cash_order";
    // 人工审核
    public static final String URL_RECHECK = "recheck";
    // 机器人审核
    public static final String URL_AUTHENTICATION_NEXT = "v2/Authentication/next";
    // 机器人审核状态
    public static final String URL_AUTHENTICATION = "v2/Authentication/zlstatus";
    // 签署借款合同
    public static final String URL_XY = "contract/order_xy?";
    // 签署委托协议
    public static final String URL_QSXY = "qsxy";
    // 芝麻信用授权
    public static final String URL_ZHIMAXY = "zmxy/index?mobile=";
    // 运营商授权
    public static final String URL_YYS = "v2/yys?mobile=";
    //订单进度
    public static final String URL_PROGRESS = "progress";
    // 验证码
    public static final String URL_IDENTIFYCODE = "identifyCode";
    // 重置密码
    public static final String URL_GETPASSWORD = "getPassword";
    // 获取借款信息
    public static final String URL_GETLIMIT = "getlimit";
    // 冻结时间
    public static final String urlNotify = "v2/customer/sb_notify";
    // 创建支付订单
    public static final String URL_PAYTRADE = "paytrade/create_order?";


    protected WebService(Handler handler) {
        this.handler = handler;
    }

    /**
     * Tells the handler that the server could not be reached or gave no readable answer: ERR, with
     * arg1 for the screens that dispatch on it (0 for none) and a text for those that show one.
     */
    protected void sendNetworkError(int arg1) {
        // arg1 values in use: 0 for login, order and app config, 6 robot review, 7 manual review,
        // 8 version check.
        Message message = new Message();
        Bundle bundle = new Bundle();
        message.what = ERR;
        message.arg1 = arg1;
        bundle.putCharSequence(RESULT_MSG, "网络请求失败");
        message.obj = bundle;
        handler.sendMessage(message);
    }


}
