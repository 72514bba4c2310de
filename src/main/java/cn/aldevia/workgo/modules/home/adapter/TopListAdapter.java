/*
 * Binds headline rows, each showing a title, an update time in relative form and an optional
 * label, and opens the headline's detail screen on tap. Time labels compare each row's update time
 * with a date taken once when the adapter is built, so rows bound later are still measured against
 * that moment. setData refills the constructor's list in place.
 */
package cn.aldevia.workgo.modules.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.utils.DateUtil;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.modules.home.activity.allTop.detail.TopDetailActivity;
import cn.aldevia.workgo.modules.home.bean.TopListBean;

import java.util.Date;
import java.util.List;

public class TopListAdapter extends RecyclerView.Adapter<TopListAdapter.TopListHolder> {
    private Context mContext;
    private List<TopListBean.RowsBean> mTopListBean;
    /**
     * Reference point for the today and yesterday labels; it is never refreshed, so those labels
     * stay relative to when the adapter was built.
     */
    private final Date mCurrentDate;

    public TopListAdapter(Context context, List<TopListBean.RowsBean> topListBean) {
        this.mContext = context;
        this.mTopListBean = topListBean;
        mCurrentDate = new Date(System.currentTimeMillis());
    }

    @Override
    public TopListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_top, parent, false);
        return new TopListHolder(view);
    }

    @Override
    public void onBindViewHolder(TopListHolder holder, int position) {
        final TopListBean.RowsBean rowsBean = mTopListBean.get(position);
        holder.mTitle.setText(rowsBean.getHeadlineTitle());
        Date date = DateUtil.StrToDate(rowsBean.getUtime());
        int day = DateUtil.getGapCount(date, mCurrentDate);
        String time;
        // A gap of 0 puts today, and a gap of 1 yesterday, before the hour and minute at indices
        // 11 to 15, as in a yyyy-MM-dd HH:mm:ss string. Older rows show the first 16 characters,
        // which is the date plus hour and minute without seconds. utime must be at least 16
        // characters long or substring throws.
        if (day == 0) {
            time = "今天 " + rowsBean.getUtime().substring(11, 16);
        } else if (day == 1) {
            time = "昨天 " + rowsBean.getUtime().substring(11, 16);
        } else {
            time = rowsBean.getUtime().substring(0, 16);
        }
        holder.mTime.setText(time);
        // A lone dash counts as no label, so the badge is hidden for it as well as for empty text.
        if (!TextUtils.isEmpty(rowsBean.getLabelName()) && rowsBean.getLabelName().length() > 0 && !"-".equals(rowsBean.getLabelName())) {
            holder.mHot.setText(rowsBean.getLabelName());
            holder.mHot.setVisibility(View.VISIBLE);
        } else {
            holder.mHot.setVisibility(View.GONE);
        }
        holder.mLlPark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTopInfo(rowsBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mTopListBean != null) {
            return mTopListBean.size();
        }
        return 0;
    }

    public void setData(List<TopListBean.RowsBean> data) {
        mTopListBean.clear();
        mTopListBean.addAll(data);
        notifyDataSetChanged();
    }
    class TopListHolder extends RecyclerView.ViewHolder{
        public LinearLayout mLlPark;
        public TextView mHot;
        public TextView mTitle;
        public TextView mTime;

        public TopListHolder(View itemView) {
            super(itemView);
            mLlPark = (LinearLayout) itemView.findViewById(R.id.ll_top);
            mHot = (TextView) itemView.findViewById(R.id.tv_hot_icon);
            mTitle = (TextView) itemView.findViewById(R.id.tv_top_title);
            mTime = (TextView) itemView.findViewById(R.id.tv_top_time);
        }
    }
    /**
     * The headline id is turned into a String by concatenation before it goes under the headlineId
     * key, so the detail screen must read that extra as a String.
     */
    private void sendTopInfo(TopListBean.RowsBean rowsBean) {
        Intent intent = new Intent(mContext, TopDetailActivity.class);
        intent.putExtra("headlineId", "" + rowsBean.getHeadlineId());
        IntentUtil.startActivity(mContext, intent);
    }

}
