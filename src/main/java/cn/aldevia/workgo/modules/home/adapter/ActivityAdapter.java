/*
 * Lists activity entries as cards, each with a title, an image loaded by Glide and an optional
 * label badge. Tapping a card opens its link in the in-app web view. The adapter keeps the list it
 * was given, and setData refills that same list in place rather than replacing it.
 */
package cn.aldevia.workgo.modules.home.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.bean.ActivityBean;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityHolder> {

    private Context mContext;
    /**
     * Must be non-null before setData is called, since that method clears and refills it. Only
     * getItemCount tolerates null.
     */
    private List<ActivityBean.RowsBean> mBeanList;

    public ActivityAdapter(Context context, List<ActivityBean.RowsBean> beanList) {
        mContext = context;
        mBeanList = beanList;
    }

    @Override
    public ActivityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_activity, parent , false);
        ActivityHolder holder = new ActivityHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ActivityHolder holder, int position) {
        // Declared final so the click listener captures this row's bean. The listener is reset on
        // every bind, so a recycled card never opens the previous row's link.
        final ActivityBean.RowsBean rowsBean = mBeanList.get(position);
        holder.mTitle.setText(rowsBean.getActivityTitle());
        Glide.with(mContext).load(rowsBean.getPicUrl()).into(holder.mPic);

        LogUtil.e("adapter", "position:" + position);
        holder.mParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.open(mContext, rowsBean.getHref(),true);
            }
        });

        String labelName = rowsBean.getLabelName();
        // The badge appears only for labels of two or more characters: "热" (length 1) hides it,
        // while "新品" shows it. Both branches set the text and the visibility, so a recycled card
        // never keeps an old badge.
        if (!TextUtils.isEmpty(labelName) && labelName.length() > 1) {
            holder.mTvHot.setText(labelName);
            holder.mIvHot.setVisibility(View.VISIBLE);
        } else {
            holder.mTvHot.setText("");
            holder.mIvHot.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mBeanList == null ? 0 : mBeanList.size();
    }

    /**
     * Looks up the card's views once per inflated item so binds don't search the view tree again.
     */
    class ActivityHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mParent;
        public RoundedImageView mPic;
        public TextView mTitle;

        public ImageView mIvHot;
        public TextView mTvHot;

        public ActivityHolder(View itemView) {
            super(itemView);
            mParent = (ConstraintLayout) itemView.findViewById(R.id.cl_parent);
            mPic = (RoundedImageView) itemView.findViewById(R.id.iv_icon);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);

            mIvHot = (ImageView) itemView.findViewById(R.id.iv_hot);
            mTvHot = (TextView) itemView.findViewById(R.id.tv_hot);
        }
    }

    /**
     * Copies the entries into the held list instead of swapping references, then redraws all rows.
     */
    public void setData(List<ActivityBean.RowsBean> data) {
        mBeanList.clear();
        mBeanList.addAll(data);
        notifyDataSetChanged();
    }

}
