/*
 * Lists payment records, one row each with item description, amount in yuan, creation time and
 * paid status. The list is held by reference, and setData swaps it wholesale and redraws every
 * row.
 */
package cn.aldevia.workgo.modules.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.modules.mine.bean.MyOrderBean;
import cn.aldevia.workgo.modules.pay.PayHelper;

import java.util.List;

/**
 * 缴费记录列表
 */
public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder> {

    private Context mContext;
    private List<MyOrderBean.RowsBean> mList;

    public MyOrderAdapter(Context context, List<MyOrderBean.RowsBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Null is accepted and shows an empty list, because getItemCount checks for it.
     */
    public void setData(List<MyOrderBean.RowsBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyOrderBean.RowsBean row = mList.get(position);
        holder.tvName.setText(row.getBody());
        // totalFee is stored in fen. Its string form goes to PayHelper for conversion to yuan, and
        // the ¥ sign is prefixed here.
        holder.tvAmount.setText("¥" + PayHelper.getInstance().getAmountToYuan(String.valueOf(row.getTotalFee())));
        holder.tvTime.setText(row.getCtime());
        // Only status 1 reads as paid. Every other value, including codes not listed on the field,
        // shows as unpaid.
        holder.tvStatus.setText(row.getStatus() == 1 ? "已支付" : "未支付");
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAmount;
        TextView tvTime;
        TextView tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_order_name);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_order_amount);
            tvTime = (TextView) itemView.findViewById(R.id.tv_order_time);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
        }
    }
}
