/*
 * Lists service groups: each group has a header showing its name and one row per service, and no
 * footer. It reads the list handed to setData directly, so counts and bindings reflect that list
 * as it currently is. A row shows the name, the icon loaded by Glide and an optional label, and a
 * tap routes by service mode either to the in-app service screen or to a web page.
 */
package cn.aldevia.workgo.modules.home.activity.allService;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.adapter.GroupedRecyclerViewAdapter;
import cn.aldevia.workgo.base.viewHolder.BaseViewHolder;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;

public class AllServiceAdapter extends GroupedRecyclerViewAdapter {

    private List<AllServiceBean> mList;
    private Context mContext;

    public AllServiceAdapter(Context context, List<AllServiceBean> list) {
        super(context);
        mList = list;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        // A null list, as passed by the activity at start, means no groups at all.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mList != null) {
            final AllServiceBean allServiceBean = mList.get(groupPosition);
            // A null group counts as having no children; the group's inner list itself is used
            // without a null check.
            return allServiceBean == null?0: allServiceBean.getList().size();
        }
        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_group_head;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Returns 0 because hasFooter is false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_all_service;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Called only for group positions within getGroupCount, so the list is non-null here.
        final AllServiceBean allServiceBean = mList.get(groupPosition);
        holder.setText(R.id.tv_group, allServiceBean.getGroupName());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        final AllServiceBean allServiceBean = mList.get(groupPosition);
        final AllServiceBean.ListBean listBean = allServiceBean.getList().get(childPosition);
        holder.setText(R.id.tv_service_name, listBean.getServiceName());
        final ImageView ivServiceIcon = holder.get(R.id.iv_service_icon);
        // Glide loads the icon asynchronously and ties the request to this context.
        Glide.with(mContext)
                .load(listBean.getServiceIcon())
                .into(ivServiceIcon);
        final View llService = holder.get(R.id.ll_service);

        llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 is an in-app service: the row bean is written to JSON and read back as a
                // Service, which copies the fields whose JSON names match. Mode 2 opens the
                // service URL in the web view screen. Any other mode leaves the tap doing nothing.
                if (listBean.getServiceMode() == 1) {
                    final Gson gson = new Gson();
                    final String json = gson.toJson(listBean);
                    final Service service = gson.fromJson(json, Service.class);
                    //APP内服务，打开默认接口
                    ServiceInfoActivity.open(mContext, service);
                } else if (listBean.getServiceMode() == 2) {
                    //h5服务
                    H5Activity.open(mContext, listBean.getServiceUrl(), Long.valueOf(listBean.getServiceId()), listBean.getServiceDescript());
                }
            }
        });

        final TextView tvHot = holder.get(R.id.tv_service_hot);
        final ImageView ivHot = holder.get(R.id.iv_service_hot);

        final String labelName = listBean.getLabelName();
        // Labels of zero or one character count as no label: for example, "N" clears the text and
        // hides the icon, while "New" shows both. Both branches set state because row views are
        // reused.
        if (TextUtils.isEmpty(labelName) || labelName.length() <= 1) {
            tvHot.setText("");
            ivHot.setVisibility(View.GONE);
        } else {
            tvHot.setText(labelName);
            ivHot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the caller's list by reference and redraws all rows.
     */
    public void setData(List<AllServiceBean> allServiceBean) {
        mList = allServiceBean;
        notifyDataSetChanged();
    }
}
