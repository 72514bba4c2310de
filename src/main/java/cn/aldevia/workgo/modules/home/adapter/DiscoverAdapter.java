/*
 * Shows nearby services, each with an enter button and a cancel button. Entering requires a
 * successful device record in DeviceInfoManager keyed "major|minor"; a logged-in user then gets
 * the web view, and a logged-out user goes to login instead. Without that record, a toast is
 * shown. Cancelling stores a packed major/minor key in the fragment's list and removes the service
 * from this adapter. The held list is shared with the caller, and both cancel and setData mutate
 * it.
 */
package cn.aldevia.workgo.modules.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.manager.DeviceInfoManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.HomeFragment;
import cn.aldevia.workgo.modules.user.LoginActivity;

import com.bumptech.glide.Glide;

import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.DiscoverHolder> {

    private Context mContext;
    private List<Service> mServices;
    private HomeFragment mFragment;

    public DiscoverAdapter(HomeFragment fragment, Context context, List<Service> services) {
        mFragment = fragment;
        mContext = context;
        mServices = services;
    }

    @Override
    public DiscoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_discover, parent, false);
        DiscoverHolder holder = new DiscoverHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DiscoverHolder holder, final int position) {
        final Service service = mServices.get(position);
        holder.mServiceName.setText(service.getServiceName());
        Glide.with(mContext).load(service.getIconUrl()).into(holder.mServicePic);

        holder.mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Lookup key example: major 10 and minor 3 give "10|3".
                if (DeviceInfoManager.getInstance().getSuccessDevice(service.getMajor() + "|" + service.getMinor()) != null) {
                    if (UserManager.getInstance().isLogin()) {
                        H5Activity.open(mContext, service.getUrl(), service.getMajor(), service.getMinor());
                    } else {
                        LoginActivity.open(mContext);
                    }
                }else{
                    ToastUtil.getInstance().shortToast("无法获取该ibeacon信息");
                }
            }
        });

        holder.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Packs major into the upper 16 bits and minor into the lower 16 bits. For
                // example, major 1 and minor 2 give 65536 | 2 = 65538. Distinct pairs map to
                // distinct keys while both values stay in the iBeacon range 0..65535.
                int key =  (service.getMajor() << 16) | service.getMinor();
                // Checking before adding keeps each key in the fragment's list only once, even if
                // the same beacon is cancelled again.
                if (!mFragment.getMajorList().contains(key)) {
                    mFragment.getMajorList().add(key);
                }
                // Removes by the index captured at bind time. The full redraw that follows rebinds
                // every row, so each listener is given its current index.
                mServices.remove(position);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mServices == null ? 0 : mServices.size();
    }

    class DiscoverHolder extends RecyclerView.ViewHolder {

        public ImageView mServicePic;
        public TextView mServiceName;
        public TextView mCancel;
        public TextView mEnter;

        public DiscoverHolder(View itemView) {
            super(itemView);

            mServicePic = (ImageView) itemView.findViewById(R.id.iv_service_pic);
            mServiceName = (TextView) itemView.findViewById(R.id.tv_service_name);
            mCancel = (TextView) itemView.findViewById(R.id.tv_cancel);
            mEnter = (TextView) itemView.findViewById(R.id.tv_enter);
        }
    }

    public void setData(List<Service> services) {
        mServices.clear();
        mServices.addAll(services);
        notifyDataSetChanged();
    }
}
