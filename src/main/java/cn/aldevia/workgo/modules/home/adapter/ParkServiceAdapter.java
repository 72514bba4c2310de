/*
 * Shows a list of Service items as recycler rows, each with a name, an icon loaded through Glide
 * and an optional label badge. The adapter reads from the list it was given, and setData refills
 * that same list in place, so the caller's list and the adapter share contents. Tapping a row
 * picks its destination by the service's mode: a native detail screen or a web page.
 */
package cn.aldevia.workgo.modules.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;

import com.bumptech.glide.Glide;

import java.util.List;

public class ParkServiceAdapter extends RecyclerView.Adapter<ParkServiceAdapter.ParkHolder> {
    private Context mContext;
    private List<Service> mServices;

    /**
     * Keeps the given list without copying it; setData later clears and refills it, so it must be
     * a non-null, modifiable list.
     */
    public ParkServiceAdapter(Context context, List<Service> services) {
        this.mContext = context;
        this.mServices = services;
    }

    @Override
    public ParkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_park_service_real, parent, false);
        return new ParkHolder(view);
    }

    @Override
    public void onBindViewHolder(ParkHolder holder, int position) {
        // A new click listener is set on each bind because a recycled holder still carries the
        // previous row's listener; the final local lets the listener capture this row's service.
        final Service service = mServices.get(position);
        holder.mServiceName.setText(service.getServiceName());
        Glide.with(mContext).load(service.getServiceIcon()).placeholder(mContext.getResources().getDrawable(R.mipmap.my_bg)).into(holder.mServiceIcon);
        holder.mLlPark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 opens the native service screen and mode 2 opens the web view with the
                // service URL, id and description; any other mode makes the tap do nothing.
                if (service.getServiceMode() == 1) {
                    ServiceInfoActivity.open(mContext, service);
                } else if (service.getServiceMode() == 2) {
                    H5Activity.open(mContext, service.getServiceUrl(), Long.valueOf(service.getServiceId()), service.getServiceDescript());
                    LogUtil.e("1111111111111111111");
                }
            }
        });
        String labelName = service.getLabelName();
        // The badge shows only for labels of two or more characters, so a one-character label
        // hides it just as an empty one does; the else branch also clears text left over from a
        // recycled row.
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
        return mServices == null ? 0 : mServices.size();
    }

    public void setData(List<Service> services) {
        mServices.clear();
        mServices.addAll(services);
        notifyDataSetChanged();
    }

    class ParkHolder extends RecyclerView.ViewHolder{
        public View mLlPark;
        public ImageView mServiceIcon;
        public TextView mServiceName;
        public ImageView mIvHot;
        public TextView mTvHot;

        public ParkHolder(View itemView) {
            super(itemView);
            mLlPark = itemView.findViewById(R.id.ll_park);
            mServiceIcon = (ImageView) itemView.findViewById(R.id.iv_service_icon);
            mServiceName = (TextView) itemView.findViewById(R.id.tv_service_name);
            mIvHot = (ImageView) itemView.findViewById(R.id.iv_service_hot);
            mTvHot = (TextView) itemView.findViewById(R.id.tv_service_hot);
        }
    }
}
