/*
 * Feeds a RecyclerView with an order header followed by one tappable row per pay method.
 * getItemCount adds one slot for the header, and getItemViewType marks slot 0 as the header.
 * onBindViewHolder then shifts every later position down by one to index the item list. Layouts,
 * view ids and labels are all found by resource name through ResourcesUtil, so a renamed resource
 * shows up only at run time. A row tap hands its bean to the listener given at construction.
 */
package com.meltatec.sdk.ui.pay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayItemBean;

import java.util.List;

/**
 * H5 pay-method list of OMChooseWebActivity. Position 0 is a full-width header showing the order;
 * positions 1..n are the pay methods, items.get(position - 1).
 */
public class PayTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told which pay method was tapped.
     */
    public interface OnPayTypeClickListener {
        void onPayTypeClick(OMPayItemBean item);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final List<OMPayItemBean> items;
    private final OMOrderBean order;
    private final OnPayTypeClickListener listener;

    /**
     * The list is stored as given, not copied, so a later change to it shows only after the
     * RecyclerView is told to refresh.
     */
    public PayTypeAdapter(List<OMPayItemBean> items, OMOrderBean order, OnPayTypeClickListener listener) {
        this.items = items;
        this.order = order;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One more than the items for the header, so an empty list still shows the order header
        // alone; with two pay methods the count is 3.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(ResourcesUtil.getLayoutId(context, "m_item_pay_web_header"), parent, false));
        }
        return new ItemHolder(inflater.inflate(ResourcesUtil.getLayoutId(context, "m_item_pay_web_type"), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the view type, picks the branch; they agree because
        // onCreateViewHolder builds a HeaderHolder only for TYPE_HEADER.
        if (holder instanceof HeaderHolder) {
            HeaderHolder header = (HeaderHolder) holder;
            header.nameText.setText(order.getPurchaseName());
            // Currency and amount are joined by one space, so currency "USD" and amount 9.99 show
            // as "USD 9.99".
            header.priceText.setText(order.getPayCurrency() + " " + order.getPayAmount());
            return;
        }
        // Position 2 reads items.get(1); position 0 never reaches this line because it is the
        // header.
        final OMPayItemBean item = items.get(position - 1);
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.nameText.setText(payTypeName(itemHolder.itemView.getContext(), item.getType()));
        // The listener is set again on every bind, replacing the one from the holder's earlier
        // item, so a recycled row reports the bean it now shows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPayTypeClick(item);
            }
        });
    }

    /**
     * Label of a pay method; an unknown type shows as it is.
     */
    private static String payTypeName(Context context, String type) {
        // Only the codes "h5_wx" and "h5_zfb" get a localized label; any other code is shown as
        // its raw string.
        if ("h5_wx".equals(type)) {
            return context.getString(ResourcesUtil.getStringId(context, "m_pay_weixin"));
        } else if ("h5_zfb".equals(type)) {
            return context.getString(ResourcesUtil.getStringId(context, "m_pay_ali"));
        }
        return type;
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView priceText;

        HeaderHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "pay_order_name_text"));
            priceText = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "pay_order_price_text"));
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        ItemHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ResourcesUtil.getViewId(itemView.getContext(), "pay_type_name_text"));
        }
    }
}
