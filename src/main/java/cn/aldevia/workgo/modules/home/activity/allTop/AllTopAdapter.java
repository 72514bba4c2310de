/*
 * Binds headline rows to list items, each showing title, summary, picture and time, and opens
 * TopDetailActivity with the row's headline ID when an item is tapped. The row list is replaced as
 * a whole through setData, which redraws everything, and a null list shows as empty.
 */
package cn.aldevia.workgo.modules.home.activity.allTop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.modules.home.activity.allTop.detail.TopDetailActivity;

import com.bumptech.glide.Glide;

import java.util.List;

public class AllTopAdapter extends RecyclerView.Adapter<AllTopAdapter.AllTopHolder> {
    private Context mContext;
    private List<AllTopBean.RowsBean> mBeanList;

    public AllTopAdapter(Context context, List<AllTopBean.RowsBean> topBean) {
        mContext = context;
        mBeanList = topBean;
    }
    @Override
    public AllTopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the item view to the
        // parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_all_top,parent,false) ;
        return new AllTopHolder(view);
    }

    @Override
    public void onBindViewHolder(AllTopHolder holder, int position) {
        AllTopBean.RowsBean rowsBean = mBeanList.get(position);
        holder.mTitle.setText(rowsBean.getHeadlineTitle());
        holder.mSummary.setText(rowsBean.getSummary());
        // Glide loads the picture URL asynchronously into the item's image view.
        Glide.with(mContext).load(rowsBean.getPicUrl()).into(holder.mPic);
        holder.mTime.setText(rowsBean.getUtime());
        // A new listener is set on every bind and captures the row for this position, so a
        // recycled view opens the row it currently shows.
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTopInfo(rowsBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mBeanList != null) {
            return mBeanList.size();
        }else {
            return 0;
        }
    }

    public void setData(List<AllTopBean.RowsBean> bean) {
        mBeanList = bean;
        // No per-item change is computed; every visible row is bound again.
        notifyDataSetChanged();
    }

    class AllTopHolder extends RecyclerView.ViewHolder{
        public LinearLayout mLayout;
        public TextView mTitle;
        public TextView mSummary;
        public ImageView mPic;
        public TextView mTime;

        public AllTopHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.ll_item_all_top);
            mTitle = itemView.findViewById(R.id.tv_title);
            mSummary = itemView.findViewById(R.id.tv_summary);
            mPic = itemView.findViewById(R.id.iv_pic);
            mTime = itemView.findViewById(R.id.tv_time);
        }
    }

    private void sendTopInfo(AllTopBean.RowsBean bean) {
        Intent intent = new Intent(mContext, TopDetailActivity.class);
        // The ID is turned into a String by concatenating an empty string, so the detail screen
        // must read the extra as a String.
        intent.putExtra("headlineId",bean.getHeadlineId()+"");
        IntentUtil.startActivity(mContext, intent);
    }
}
