/*
 * Binds Order items to list rows for BaseQuickAdapter: title, price with the 元 suffix, add time,
 * and a status label from getStatusText.
 */
package com.calrivel.yuanbao.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.model.Order;

import java.util.List;

/**
 * 订单列表
 */
public class OrderApadter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public OrderApadter(Context context, int layoutResId, List<Order> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        // The price is concatenated as text, so 1500 is shown as "1500元".
        helper.setText(R.id.tvOrderTitle, item.getTitle())
                .setText(R.id.tvOrderPrice, item.getPrice() + "元")
                .setText(R.id.tvOrderTime, item.getAddtime())
                .setText(R.id.tvOrderStatus, getStatusText(item.getStatus()));
    }

    /**
     * Codes 1, 11, 301, 99, 2 and -101 each have their own label. Any other value, such as 0 or 3,
     * shows the ended label.
     */
    private String getStatusText(int status) {
        switch (status) {
            case 1:
                return "待还款";
            case 11:
                return "已逾期";
            case 301:
                return "待提现";
            case 99:
                return "还款中";
            case 2:
                return "审核中";
            case -101:
                return "银行处理中";
            default:
                return "已结束";
        }
    }
}
