/*
 * Shows the logged-in user's orders in a pull-to-refresh list and opens OrderDetailActivity for an
 * order that is tapped. initData shows a loading dialog and calls getOrder, which posts the user's
 * mobile number with an MD5 signature and parses the JSON reply into Order objects. setData then
 * either replaces the list (on refresh) or appends orders not already present (on first load). The
 * isRefresh flag ties onRefresh, setData and stopRefresh together: it is set when a pull starts
 * and cleared, with the spinner stopped, once the reply is handled or fails. An empty reply hides
 * the list and shows the no-data view.
 */
package com.calrivel.yuanbao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.adapter.OrderApadter;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.Order;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.llNOdata)
    LinearLayout llNOdata;

    /**
     * Backing list shared with orderApadter; it is changed in place and then notifyDataSetChanged
     * is called, so the adapter must keep this same instance.
     */
    private List<Order> orders;
    private OrderApadter orderApadter;
    /**
     * True only while a pull-to-refresh request is in flight; it also decides whether setData
     * replaces or appends.
     */
    private boolean isRefresh = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_listview;
    }

    @Override
    protected void initView() {
        setTitle(true, "我的订单");
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();

        orders = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(manager);
        orderApadter = new OrderApadter(this, R.layout.item_order, orders);
        orderApadter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Orders with status 1 or 11 get showBtn=true; for any other status the extra is
                // left out, so the detail screen falls back to its default.
                int status = orders.get(position).getStatus();
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                intent.putExtra("oid", orders.get(position).getId());
                intent.putExtra("desc", orders.get(position).getDesc());
                if (status == 1 || status == 11) {
                    intent.putExtra("showBtn", true);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        recycleView.setAdapter(orderApadter);

        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        getOrder();


    }

    private void getOrder() {

        String mobile = LoginConfig.getInstance().getLoginUser().getMobile();
        // A TreeMap keeps the keys sorted, so the string to be signed is built in a stable key
        // order.
        Map<String, String> param = new TreeMap<>();
        param.put("mobile", mobile);
        // The MD5 is taken over the string TreeMapUtil builds from the sorted params, so the
        // params posted below must match the ones signed here.
        String md5 = Md5Utils.md5(TreeMapUtil.getInstance().setMap(param));
        // tag(this) groups the request under this activity, so OkGo can cancel it by that tag.
        OkGo.<String>post("https://api.loan-app.example/order_list")
                .tag(this)
                .params("mobile",mobile)
                .params("code_sign", md5)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Dismissed before parsing, so a malformed body still closes the
                            // dialog when the JSONException is caught.
                            dismissLoadingDialog();
                            JSONObject object = new JSONObject(response.body());
                            JSONArray jsonArray;
                            if (object.getBoolean("success")){
                                jsonArray = object.getJSONArray("data");
                                int length = jsonArray.length();
                                List<Order> datas = new ArrayList<>();
                                // The list and the no-data view are swapped by result size; an
                                // empty array shows the no-data view.
                                if (length > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    llNOdata.setVisibility(View.GONE);
                                    for (int i = 0; i < length; i++) {
                                        Order order = new Order();
                                        // Each array element fills a fresh Order through its
                                        // getJSONObject method.
                                        order.getJSONObject(jsonArray.getJSONObject(i));
                                        datas.add(order);
                                    }
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    llNOdata.setVisibility(View.VISIBLE);
                                }
                                // Called even when datas is empty, so a refresh that returns no
                                // orders clears the old ones; a first load with no orders leaves
                                // the list as it was.
                                setData(datas);
                            } else {
                                // A reply with success false leaves the list untouched and only
                                // stops the spinner if a refresh was running.
                                stopRefresh();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            stopRefresh();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissLoadingDialog();
                        stopRefresh();

                    }
                });

    }

    /** Stops a pending pull-to-refresh; clearing the flag lets the next pull start a new request. */
    private void stopRefresh() {
        if (isRefresh) {
            mSwipeLayout.setRefreshing(false);
            isRefresh = false;
        }
    }

    private void setData(List<Order> order) {
        if (isRefresh) {//刷新

            orders.clear();
            orders.addAll(order);
            mSwipeLayout.setRefreshing(false);
            isRefresh = false;
        }else {
            for (Order or:order){
                // Skips any order the list already contains, as judged by Order.equals, so entries
                // that compare equal are not added twice.
                if (!orders.contains(or)){
                    orders.add(or);
                }
            }

        }
        // Resets the adapter's load-more state before the redraw.
        orderApadter.loadMoreComplete();
        orderApadter.notifyDataSetChanged();

    }

    @Override
    public void onRefresh() {
        // Ignores a pull while one is already in flight, so only one refresh request runs at a
        // time.
        if (!isRefresh) {
            isRefresh = true;
            getOrder();//刷新
        }

    }
}
