/*
 * Shows the services of the user's current park as grouped, scrolling rows. Each group has a
 * header row with its name and no footer. Each child row shows a service's name, description,
 * picture and an optional label. Tapping a row records the tap and opens a native service page or
 * a web page, depending on the service mode. The list comes in through the constructor or setData,
 * and every count and bind method reads that same list, so a null list simply shows nothing.
 */
package cn.aldevia.workgo.modules.discover;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.adapter.GroupedRecyclerViewAdapter;
import cn.aldevia.workgo.base.viewHolder.BaseViewHolder;
import cn.aldevia.workgo.common.manager.UmengManager;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.activity.allService.AllServiceBean;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;

public class DiscoverAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Each group's name and child services; null until data arrives, and every method treats null
     * as zero groups.
     */
    private List<AllServiceBean> mList;
    private Context mContext;

    /**
     * The context is kept for image loading and for starting pages from a row tap, so it must
     * outlive the list's rows.
     */
    public DiscoverAdapter(Context context, List<AllServiceBean> mList) {
        super(context);
        this.mList = mList;
        this.mContext = context;
    }

    /**
     * 获取组的个数
     *
     * @return
     */
    @Override
    public int getGroupCount() {
        // A null list, as passed by the fragment before the first load, yields zero groups and so
        // an empty list.
        return mList != null ? mList.size() : 0;
    }

    /**
     * 获取每个组中的item数量
     *
     * @param groupPosition
     * @return
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (mList != null) {
            AllServiceBean bean = mList.get(groupPosition);
            // A group whose child list is null counts as zero children, so only its header is
            // drawn.
            if (bean != null && bean.getList() != null)
                return bean.getList().size();
        }
        return 0;
    }

    /**
     * 判断position的组是否需要头部
     *
     * @param groupPosition
     * @return
     */
    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    /**
     * 判断position的组是否需要尾部
     *
     * @param groupPosition
     * @return
     */
    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    /**
     * 根据viewType获取头部布局
     *
     * @param viewType
     * @return
     */
    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_discover_list_head;
    }

    /**
     * 根据viewType获取尾部布局
     *
     * @param viewType
     * @return
     */
    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    /**
     * 根据viewType获取子内容布局
     *
     * @param viewType
     * @return
     */
    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_discover_list;
    }

    /**
     * 头部视图中内容数据绑定
     *
     * @param holder
     * @param groupPosition
     */
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Checks the position against the current size so a header bound just after setData
        // replaced the list cannot index past its end.
        if (mList != null && mList.size() > groupPosition) {
            holder.setText(R.id.tv_item_head, mList.get(groupPosition).getGroupName());
        }
    }

    /**
     * 尾部视图中内容数据绑定
     *
     * @param holder
     * @param groupPosition
     */
    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    /**
     * 内容布局中内容数据绑定
     *
     * @param holder
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        if (mList != null && mList.size() > groupPosition) {
            AllServiceBean bean = mList.get(groupPosition);
            // Both the group and the child index are range-checked; a group or child that fails
            // any check leaves the holder's previous contents in place.
            if (bean != null && bean.getList() != null && bean.getList().size() > childPosition) {
                final AllServiceBean.ListBean listBean = bean.getList().get(childPosition);
                holder.setText(R.id.tv_service_name, listBean.getServiceName());
                holder.setText(R.id.tv_service_describe, listBean.getServiceDescript());
                ImageView view = holder.get(R.id.iv_service);
                // The same placeholder image shows while loading and when the picture URL fails or
                // is empty.
                Glide.with(mContext).load(listBean.getServiceIntroPic()).placeholder(R.mipmap.home_pic).error(R.mipmap.home_pic).into(view);

                View ll = holder.get(R.id.ll_service);
                // A new listener is set on every bind, replacing the one left by the row's
                // previous service, so a tap always uses the service bound last.
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //友盟
                        UmengManager.getInstance().discoverService(String.valueOf(listBean.getServiceId()),
                                listBean.getServiceName(), mContext);
                        //服务和h5的entity不同，转化一下
                        if (listBean.getServiceMode() == 1) {
                            // Copies the row into the page's own model through a JSON round trip;
                            // Gson matches fields by name, so fields missing from Service are
                            // dropped and missing ones stay at defaults.
                            Gson gson = new Gson();
                            String serviceListBean = gson.toJson(listBean);
                            Service service = gson.fromJson(serviceListBean, Service.class);
                            ServiceInfoActivity.open(mContext, service);
                        } else if (listBean.getServiceMode() == 2) {
                            // Mode 2 opens the service URL in a web page. Any mode other than 1 or
                            // 2 records the tap but opens nothing.
                            H5Activity.open(mContext,
                                    listBean.getServiceUrl(),
                                    Long.valueOf(listBean.getServiceId()),
                                    listBean.getServiceDescript());
                        }
                    }
                });

                TextView tvHot = (TextView) holder.get(R.id.tv_service_hot);
                String labelName=listBean.getLabelName();
                // Labels of one character are hidden as well as empty ones, e.g. "热" is hidden and
                // "热门" is shown.
                if (!TextUtils.isEmpty(labelName) && labelName.length()>1){
                    tvHot.setText(labelName);
                    tvHot.setVisibility(View.VISIBLE);
                }else {
                    // Text is cleared and the view hidden explicitly, because a recycled row may
                    // still carry the label of its previous service.
                    tvHot.setText("");
                    tvHot.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Keeps the given list object, not a copy, and redraws everything; later changes made to that
     * object by its owner appear only at the next notify.
     */
    public void setData(List<AllServiceBean> mAllServiceBean) {
        mList=mAllServiceBean;
        notifyDataSetChanged();
    }
}
