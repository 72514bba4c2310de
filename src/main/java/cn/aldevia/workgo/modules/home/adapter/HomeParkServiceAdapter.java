/*
 * Draws the home grid of park services, using each Service's type to pick the tile. Type 0 gets a
 * normal tile with name and icon, and any other type gets the add tile showing how many more can
 * be added. The adapter is the click listener for every tile. At bind time it stores an int pair
 * {position, item type} as the view's tag and forwards that pair to one OnItemClickListener.
 */
package cn.aldevia.workgo.modules.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.utils.BitmapUtil;
import cn.aldevia.workgo.domain.apply.Service;

import java.util.ArrayList;
import java.util.List;

public class HomeParkServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * 普通状态 item
     */
    public static final int ITEM_TYPE_NOMAL = 0;
    /**
     * Any type other than ITEM_TYPE_NOMAL is treated as this add tile.
     */
    public static final int ITEM_TYPE_ADD = 1;
    /**
     * The constructor overwrites this empty initial list. getItemCount tolerates null, and the
     * other methods are only reached when there are items.
     */
    private List<Service> list = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener mItemClickListener;

    /**
     * Accepts a raw List, but its elements are read as Service.
     */
    public HomeParkServiceAdapter(Activity activity, List list) {
        this.list = list;
        this.activity = activity;
    }


    @Override
    public int getItemViewType(int position) {
        if (list.get(position).type == ITEM_TYPE_NOMAL) {
            return ITEM_TYPE_NOMAL;
        }
        return ITEM_TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ITEM_TYPE_ADD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_service_add, parent, false);
            viewHolder = new ViewHolderAdd(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_park_service, parent, false);
            viewHolder = new ViewHolderItem(view);
        }
        // The same listener is shared by every tile; the tag set in onBindViewHolder tells the
        // clicks apart.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {
            if (list.size() != 0) {
                Service service = list.get(position);
                ((ViewHolderItem) holder).mServiceName.setText(service.getServiceName());
                BitmapUtil.getInstance().loadDefaultId(activity, ((ViewHolderItem) holder).mServiceIcon, service.getServiceIcon());
            }
            // The tag is rewritten on every bind, so a recycled tile reports its current position.
            holder.itemView.setTag(new int[]{position, ITEM_TYPE_NOMAL});
        } else {
            ((ViewHolderAdd) holder).mTvEnableAddNum.setText("还可添加" + (9 - list.size()) + "项");
            holder.itemView.setTag(new int[]{position, ITEM_TYPE_ADD});
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // The listener receives {position, type}. With no listener set, the click is ignored.
            mItemClickListener.onItemClick(((int[]) v.getTag()));
        }
    }

    static class ViewHolderItem extends RecyclerView.ViewHolder {

        public View mLlPark;
        public ImageView mServiceIcon;
        public TextView mServiceName;
        public ImageView mIvHot;
        public TextView mTvHot;

        public ViewHolderItem(View itemView) {
            super(itemView);

            mLlPark = itemView.findViewById(R.id.ll_park);
            mServiceIcon = (ImageView) itemView.findViewById(R.id.iv_service_icon);
            mServiceName = (TextView) itemView.findViewById(R.id.tv_service_name);

            mIvHot = (ImageView) itemView.findViewById(R.id.iv_service_hot);
            mTvHot = (TextView) itemView.findViewById(R.id.tv_service_hot);
        }
    }

    static class ViewHolderAdd extends RecyclerView.ViewHolder {

        TextView mTvEnableAddNum;
        RelativeLayout mRlAddNormalService;

        public ViewHolderAdd(View itemView) {
            super(itemView);

            mTvEnableAddNum = (TextView) itemView.findViewById(R.id.tv_enable_add_num);
            mRlAddNormalService = (RelativeLayout) itemView.findViewById(R.id.rl_add_common_service);
        }
    }

    /**
     * Replaces the reference rather than copying, so later changes by the caller show up here
     * after the next redraw.
     */
    public void setData(List<Service> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<Service> getData() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * In info, [0] is the adapter position at the last bind and [1] is ITEM_TYPE_NOMAL or
     * ITEM_TYPE_ADD.
     */
    public interface OnItemClickListener {
        void onItemClick(int[] info);
    }

}
