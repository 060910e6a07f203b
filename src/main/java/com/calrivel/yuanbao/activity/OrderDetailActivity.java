/*
 * Shows one order's details and, optionally, a repayment button. initView reads the order id and
 * the button flag from the launching intent. initData then posts a signed request, and its JSON
 * answer fills the fixed rows and reveals each optional row only when its value is present and
 * nonzero. The repayment button opens a web page whose URL carries the same kind of signature.
 */
package com.calrivel.yuanbao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.tvOrderName)
    TextView tvOrderName;
    @BindView(R.id.tvOrderMoney)
    TextView tvOrderMoney;
    @BindView(R.id.tvOrderApplyTime)
    TextView tvOrderApplyTime;
    /**
     * Bound to the layout id tvOrderExpireTimes, which differs from the field name.
     */
    @BindView(R.id.tvOrderExpireTimes)
    TextView tvOrderExpireTime;
    @BindView(R.id.tvDefaultNumDay)
    TextView tvDefaultNumDay;
    /**
     * getOrder reveals each optional row together with its divider (line4 to line8); the layout
     * sets their starting visibility.
     */
    @BindView(R.id.llDefaultNumDay)
    LinearLayout llDefaultNumDay;
    @BindView(R.id.line4)
    View line4;
    @BindView(R.id.tvOverdueFine)
    TextView tvOverdueFine;
    @BindView(R.id.llOverdueFine)
    LinearLayout llOverdueFine;
    @BindView(R.id.line5)
    View line5;
    @BindView(R.id.tvOverdueFinefree)
    TextView tvOverdueFinefree;
    @BindView(R.id.llOverdueFinefree)
    LinearLayout llOverdueFinefree;
    @BindView(R.id.line6)
    View line6;
    @BindView(R.id.tvAlreadPay)
    TextView tvAlreadPay;
    @BindView(R.id.llAlreadPay)
    LinearLayout llAlreadPay;
    @BindView(R.id.line7)
    View line7;
    @BindView(R.id.tvNeedPay)
    TextView tvNeedPay;
    @BindView(R.id.llNeedPay)
    LinearLayout llNeedPay;
    @BindView(R.id.line8)
    View line8;
    @BindView(R.id.btnRepayment)
    TextView btnRepayment;

    /**
     * Order id from the "oid" extra; sent as "id" to the detail API and as "oid" to the payment
     * page.
     */
    private String orderId;
    /**
     * Only a true "showBtn" extra reveals the repayment button; otherwise the layout's visibility
     * stands.
     */
    private boolean showBtn=false;
    private String desc;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        setTitle(true,"订单详情");
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();

        Intent intent = getIntent();
        orderId = intent.getStringExtra("oid");
        showBtn = intent.getBooleanExtra("showBtn",false);
        if(showBtn)
            btnRepayment.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        getOrder();
    }

    /**
     * The signature parameters go into a TreeMap so they come out in key order (id before mobile)
     * when TreeMapUtil turns them into the string given to Md5Utils. The same two values are then
     * posted with code_sign, so the map and the params must stay in step.
     */
    private void getOrder() {
        showLoadingDialog();
        String mobile = LoginConfig.getInstance().getLoginUser().getMobile();
        Map<String, String> mapSign = new TreeMap<>();
        mapSign.put("mobile", mobile);
        mapSign.put("id", orderId);
        String sign = Md5Utils.md5(TreeMapUtil.getInstance().setMap(mapSign));
        OkGo.<String>post("https://api.lendapp.example/api/order_view")
                .tag(this)
                .params("mobile", mobile)
                .params("id", orderId)
                .params("code_sign", sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            dismissLoadingDialog();
                            JSONObject json = new JSONObject(response.body());
                            // When success is false nothing is filled in; the loading dialog has
                            // already been dismissed.
                            if(json.getBoolean("success")){
                                JSONObject info = json.getJSONObject("data");
                                String name = info.getString("name");
                                tvOrderName.setText(name);
                                String money = info.getString("monpay");
                                tvOrderMoney.setText(money + "元");
                                String addtime = info.getString("addtime");
                                tvOrderApplyTime.setText(addtime);
                                String expiretime = info.getString("repayment_time");
                                tvOrderExpireTime.setText(expiretime);
                                // Overdue days show only when present and above 0.
                                if(!info.isNull("days")){
                                    int days = info.getInt("days");
                                    if(days>0){
                                        tvDefaultNumDay.setText(days+"天");
                                        llDefaultNumDay.setVisibility(View.VISIBLE);
                                        line4.setVisibility(View.VISIBLE);
                                    }
                                }
                                if(!info.isNull("orderfee")){
                                    double overdueFine = info.getDouble("orderfee");
                                    // The "0.00" pattern forces two decimals, e.g. 12.5 becomes
                                    // "12.50" and 3 becomes "3.00"; a zero fine keeps the row
                                    // hidden.
                                    DecimalFormat decimalFormat=new DecimalFormat("0.00");
                                    String format = decimalFormat.format(overdueFine);
                                    if(overdueFine!=0){
                                        tvOverdueFine.setText(format + "元");
                                        llOverdueFine.setVisibility(View.VISIBLE);
                                        line5.setVisibility(View.VISIBLE);
                                    }
                                }
                                if(!info.isNull("fee_jm")){
                                    double overdueFinefree = info.getDouble("fee_jm");
                                    DecimalFormat decimalFormat1=new DecimalFormat("0.00");
                                    String format = decimalFormat1.format(overdueFinefree);
                                    if(overdueFinefree!=0){
                                        tvOverdueFinefree.setText(format+"元");
                                        llOverdueFinefree.setVisibility(View.VISIBLE);
                                        line6.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Unlike the other amounts, this one shows the server's own
                                // string; Float.valueOf only tests it for zero, so "0.00" keeps
                                // the row hidden while "5" shows "5元".
                                if(!info.isNull("money_yzf")){
                                    String alreadPay = info.getString("money_yzf");
                                    if(Float.valueOf(alreadPay)!=0){
                                        tvAlreadPay.setText(alreadPay+"元");
                                        llAlreadPay.setVisibility(View.VISIBLE);
                                        line7.setVisibility(View.VISIBLE);
                                    }
                                }
                                if(!info.isNull("money_sy")){
                                    double needPay = info.getDouble("money_sy");
                                    DecimalFormat decimalFormat2=new DecimalFormat("0.00");
                                    String format = decimalFormat2.format(needPay);
                                    if(needPay!=0){
                                        tvNeedPay.setText(format+"元");
                                        llNeedPay.setVisibility(View.VISIBLE);
                                        line8.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed body or a missing required field (name, monpay, addtime,
                            // repayment_time) lands here, leaving filled whatever rows were set
                            // before it.
                            e.printStackTrace();
                            dismissLoadingDialog();
                        }
                    }

                    // A network or HTTP failure only closes the dialog, and the screen keeps its
                    // layout defaults.
                    @Override
                    public void onError(Response<String> response) {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Signs mobile and oid the same way as getOrder, with keys sorted as mobile then oid, and
     * passes all three as query parameters to a page opened in WebViewActivity under the repayment
     * title.
     */
    @OnClick(R.id.btnRepayment)
    public void onViewClicked() {
        String mobile = LoginConfig.getInstance().getLoginUser().getMobile();
        Map<String, String> mapSign = new TreeMap<>();
        mapSign.put("mobile", mobile);
        mapSign.put("oid", orderId);
        String sign = Md5Utils.md5(TreeMapUtil.getInstance().setMap(mapSign));
        String url = "https://api.lendapp.example/paytrade/create_order" +
                "?mobile=" + mobile +
                "&oid=" + orderId +
                "&code_sign=" + sign;
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title","立即还款");
        startActivity(intent);
    }
}
