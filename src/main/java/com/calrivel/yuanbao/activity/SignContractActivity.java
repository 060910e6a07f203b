/*
 * Shows an order's signing details and submits either a contract signature or a withdrawal for it,
 * with the mode chosen by the "title" intent extra: the withdrawal title adds a verification-code
 * row, and any other title sets isSign. initData loads the order over OkGo and asks
 * CustomerInfoService for customer info. That service and the code-sending IdentifyService are
 * both given `handler`, which fills the bank card field and stores the verification number. Every
 * POST is signed the same way: its parameters go into a sorted TreeMap, TreeMapUtil flattens the
 * map, and the MD5 of the result is sent as code_sign, so the map and the sent params must hold
 * the same pairs. The back arrow and the back key share one exit path.
 */
package com.calrivel.yuanbao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.service.CustomerInfoService;
import com.calrivel.yuanbao.service.IdentifyService;
import com.calrivel.yuanbao.service.WebService;
import com.calrivel.yuanbao.utils.ActivityUtil;
import com.calrivel.yuanbao.utils.CountDownUtil;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签约页面
 */
public class SignContractActivity extends BaseActivity
{
    @BindView(R.id.tvOrderName)
    TextView tvOrderName;
    @BindView(R.id.tvOrderMobile)
    TextView tvOrderMobile;
    @BindView(R.id.tvBankCard)
    TextView tvBankCard;
    @BindView(R.id.tvActualMoney)
    TextView tvActualMoney;
    @BindView(R.id.tvSignTime)
    TextView tvSignTime;
    @BindView(R.id.tvActualPay)
    TextView tvActualPay;
    @BindView(R.id.checkbox1)
    CheckBox checkbox1;
    @BindView(R.id.llidentifyCode)
    LinearLayout llidentifyCode;
    @BindView(R.id.viewline)
    View viewline;
    @BindView(R.id.etvVerify)
    EditText etvVerify;
    @BindView(R.id.btnSend)
    TextView btnSend;
    @BindView(R.id.btnTakeMaoney)
    TextView btnTakeMaoney;

    /**
     * Number from the latest successful code request (handler, arg1 2). It is sent as "number" in
     * goCash, so it stays empty until a code has been requested.
     */
    private String verifyNum = "";  //验证编号
    private String verifyCode = "";  //验证码

    @Override
    protected int setLayoutId()
    {
        return R.layout.activity_sign_contract;
    }

    @Override
    protected void initView()
    {
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();
    }
    /**
     * True for any title other than withdrawal. Both back paths then open MainActivity on fragment
     * 0 before finishing, instead of only closing this screen.
     */
    private boolean isSign = false;
    private String mobile;
    private String orderId;
    private String title;
    @Override
    protected void initData()
    {
        // Read once from the logged-in user and used as the mobile parameter of the order, info,
        // code, withdrawal and signing requests.
        mobile = LoginConfig.getInstance().getLoginUser().getMobile();
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        title = intent.getStringExtra("title");
        setTitle(true, title);
        // Mirrors onKeyDown so the arrow and the hardware back key leave the screen the same way,
        // including removal from ActivityUtil's list.
        ivBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(isSign){
                    Intent intent = new Intent(SignContractActivity.this,MainActivity.class);
                    intent.putExtra("fragment",0);
                    intent.putExtra(MainActivity.HASLOGINED,true);
                    startActivity(intent);
                }
                ActivityUtil.getInstance().removeActivity(SignContractActivity.this);
                finish();
            }
        });
        // The title fixes the mode for the whole screen: withdrawal shows the code input and its
        // divider; otherwise both are hidden and the screen acts as a signing page.
        if (title.equals("提现"))
        {
            llidentifyCode.setVisibility(View.VISIBLE);
            btnTakeMaoney.setText("确认提现");
        } else
        {
            llidentifyCode.setVisibility(View.GONE);
            viewline.setVisibility(View.GONE);
            btnTakeMaoney.setText("确认签约");
            isSign = true;
        }
        // Both requests start together: order details come back through the OkGo callback, and
        // customer info comes back through handler.
        getOrder();
        new CustomerInfoService(handler).getInfo(mobile);
    }

    private void getOrder()
    {
        // The dialog stays up until refresh, the unsuccessful-response branch, the JSON catch or
        // onError dismisses it, so each exit from the callback closes it.
        showLoadingDialog();
        // TreeMap sorts the keys, so the signed string always lists "id" before "mobile", whatever
        // order they are put in.
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        map.put("id", orderId);

        String sign = TreeMapUtil.getInstance().setMap(map);
        sign = Md5Utils.md5(sign);

        // tag(this) ties the request to this activity so OkGo can cancel it by tag. The params
        // repeat the map exactly, plus the resulting code_sign.
        PostRequest<String> request = OkGo.<String>post(WebService.URL_BASE + WebService.URL_ORDER_VIEW)
                .tag(this)
                .params("mobile", mobile)
                .params("id", orderId)
                .params("code_sign", sign);

        request.execute(new StringCallback()
        {
            @Override
            public void onSuccess(Response<String> response)
            {
                try
                {
                    // A missing key or a non-JSON body throws JSONException, which is caught
                    // below. If "success" is false the fields stay blank.
                    JSONObject jsonObject = new JSONObject(response.body());
                    boolean success = jsonObject.getBoolean("success");
                    if (success)
                    {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String name = data.getString("name");    //订单名称
                        String price = data.getString("price");
                        String fee = data.getString("fee");
                        String cast = data.getString("cast");
                        String divide = data.getString("divide");
                        String monpay = data.getString("monpay");

                        refresh(name,price,fee,cast,divide,monpay);
                    } else
                    {
                        dismissLoadingDialog();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onError(Response<String> response)
            {
                dismissLoadingDialog();
            }


        });
    }

    private void refresh(String name, String price, String fee, String cast, String divide, String monpay)
    {
        tvOrderName.setText(name);
        // The phone shown comes from the login config, not from the order response.
        tvOrderMobile.setText(LoginConfig.getInstance().getLoginUser().getMobile());
        // Server strings are shown with units appended; for example, cast "1000" shows as "1000元",
        // and divide "7" shows as "7天" followed by the note that days are counted from when the
        // money reaches the bank card.
        tvActualMoney.setText(cast+"元");
        tvActualPay.setText(monpay+"元");
        tvSignTime.setText(divide+"天(以银行卡到账时间计算)");
        dismissLoadingDialog();
    }

    /**
     * One handler serves the three clickable views that ButterKnife wires up; view.getId() picks
     * the action.
     */
    @OnClick({R.id.btnSend,R.id.tvProtocol, R.id.btnTakeMaoney})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.btnSend:   //发送验证码
                // The reply comes back through handler; a success with arg1 2 stores the
                // verification number and starts the resend countdown.
                new IdentifyService(handler).getCode(mobile, "4");
                break;
            case R.id.tvProtocol:  //服务协议
                // This local variable shadows the field and is read fresh from the login config.
                String mobile = LoginConfig.getInstance().getLoginUser().getMobile();
                Map<String,String> map = new TreeMap<>();
                map.put("mobile",mobile);
                map.put("oid",orderId);
                // The signature covers the sorted keys mobile and oid, and the same two pairs are
                // appended to the protocol URL along with code_sign.
                String sign = TreeMapUtil.getInstance().setMap(map);
                sign = Md5Utils.md5(sign);

                Intent intent = new Intent(SignContractActivity.this, WebViewActivity.class);
                intent.putExtra("url", WebService.URL_BASE + WebService.URL_XY
                        + "mobile="+ mobile
                        + "&oid=" + orderId
                        + "&code_sign="+ sign);
                intent.putExtra("title", "协议");
                intent.putExtra("mobile",mobile);
                startActivity(intent);
                break;
            case R.id.btnTakeMaoney:      //确认签约、提现
                //验证是否同意协议
                if(checkbox1.isChecked())
                {
                    if (title.equals("提现"))     //校验验证码
                    {
                        // The input is trimmed, so spaces alone count as empty and stop the flow
                        // before any request is sent.
                        String code = etvVerify.getText().toString().trim();
                        if (TextUtils.isEmpty(code))
                        {
                            showToast("请输入验证码！");
                            return;
                        }
                        goCash(code);
                    }else
                    {
                        goSign();
                    }
                }
                else
                {
                    showToast("请同意签署协议！");
                }
                break;
        }
    }
    /**
     * 提现
     */
    private void goCash(String code)
    {
        // The sorted key order for the signature is code, mobile, number, oid.
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        map.put("oid", orderId);
        map.put("code", code);
        map.put("number",verifyNum);

        String sign = TreeMapUtil.getInstance().setMap(map);
        sign = Md5Utils.md5(sign);

        PostRequest<String> request = OkGo.<String>post(WebService.URL_BASE + WebService.URL_CASHORDER)
                .tag(this)
                .params("mobile", mobile)
                .params("oid", orderId)
                .params("code", code)
                .params("number", verifyNum)
                .params("code_sign", sign);

        request.execute(new StringCallback()
        {
            @Override
            public void onSuccess(Response<String> response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response.body());
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    // On success the server's msg is shown, MainActivity opens on fragment 0 as
                    // logged in, and this screen finishes. On failure only msg is shown, and the
                    // screen stays so the user can try again.
                    if (success)  //成功
                    {
                        showToast(msg);
                        Intent intent = new Intent(SignContractActivity.this,MainActivity.class);
                        intent.putExtra("fragment",0);
                        intent.putExtra(MainActivity.HASLOGINED,true);
                        startActivity(intent);
                        finish();
                    } else         //失败
                    {
                        showToast(msg);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response)
            {

            }

        });
    }

    private void goSign()
    {
        // The sorted key order for the signature is mobile, oid, the same pair used for the
        // protocol link.
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        map.put("oid", orderId);

        String sign = TreeMapUtil.getInstance().setMap(map);
        sign = Md5Utils.md5(sign);

        PostRequest<String> request = OkGo.<String>post(WebService.URL_BASE + WebService.URL_QSXY)
                .tag(this)
                .params("mobile", mobile)
                .params("oid", orderId)
                .params("code_sign", sign);

        request.execute(new StringCallback()
        {
            @Override
            public void onSuccess(Response<String> response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response.body());
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    // Success and failure are handled the same way as in goCash: leave for
                    // MainActivity, or show msg and stay.
                    if (success)  //成功
                    {
                        showToast(msg);
                        Intent intent = new Intent(SignContractActivity.this,MainActivity.class);
                        intent.putExtra("fragment",0);
                        intent.putExtra(MainActivity.HASLOGINED,true);
                        startActivity(intent);
                        finish();
                    } else         //失败
                    {
                        showToast(msg);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response)
            {

            }

        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // msg.obj must be a Bundle. msg.what carries the outcome, and arg1 tells which kind of
            // reply arrived.
            Bundle data = (Bundle) msg.obj;
            final String message = data.getString("msg");
            switch (msg.what)
            {
                case WebService.ERR:   //失败
                    showToast(message);
                    break;
                case WebService.OK:   //成功
                    // An arg1 1 reply carries the bank card number. The text is only set when
                    // "bankno" is present, so a missing value leaves the field as it was.
                    if (msg.arg1 == 1)
                    {
                        if (data.getString("bankno") != null)
                        {
                            String s = data.getString("bankno");
                            tvBankCard.setText(s);
                        }

                    } else if (msg.arg1 == 2)
                    {
                        // The number is kept for goCash's "number" parameter; the returned code is
                        // stored alongside it.
                        verifyNum = data.getString("number");
                        verifyCode = data.getString("code");

                        // 120 * 1000 = 120000 ms, so btnSend runs a two-minute countdown after
                        // each successful code request.
                        new CountDownUtil(btnSend).setCountDownMillis(120 * 1000).setCountDownColor(R.color.colorPrimary, R.color.colorPrimary).start();
                    }
                    break;
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key takes the same exit as the arrow. Returning true stops the default back
        // handling from also running.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(isSign)
            {
                Intent intent = new Intent(SignContractActivity.this,MainActivity.class);
                intent.putExtra("fragment",0);
                intent.putExtra(MainActivity.HASLOGINED,true);
                startActivity(intent);
            }
            ActivityUtil.getInstance().removeActivity(this);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
