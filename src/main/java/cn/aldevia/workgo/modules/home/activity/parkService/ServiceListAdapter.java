/*
 * Displays service groups as a grouped list, with one header per AllServiceBean carrying the group
 * name, one child row per ListBean and no footers. Tapping a row reports the click through
 * UmengManager and then opens either a native service detail screen or a web page, depending on
 * the service mode. In edit mode, initItemView marks each child as already added (status 3) or
 * addable (status 2), based on the hosting activity's common-service list. Tapping an addable
 * child's icon appends it to that list, up to eight entries, and asks the activity to refresh its
 * own view. The context must be an EditParkServiceActivity whenever initItemView runs or an add
 * icon is tapped, because both cast it.
 */
package cn.aldevia.workgo.modules.home.activity.parkService;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.adapter.GroupedRecyclerViewAdapter;
import cn.aldevia.workgo.base.viewHolder.BaseViewHolder;
import cn.aldevia.workgo.common.manager.UmengManager;
import cn.aldevia.workgo.common.utils.BitmapUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.activity.allService.AllServiceBean;
import cn.aldevia.workgo.modules.home.activity.allService.AllServiceBean.ListBean;

import com.google.gson.Gson;

import java.util.List;

public class ServiceListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Group data. It may be null, in which case counts are zero and binds do nothing. setData
     * replaces it wholesale and getData returns it as is, so status changes made here are visible
     * to anyone holding the same list.
     */
    private List<AllServiceBean> mList;
    /**
     * Used for image loading, color lookup and launching screens, and it is cast to
     * EditParkServiceActivity to reach the common-service list.
     */
    private Context mContext;


    public ServiceListAdapter(Context context, List<AllServiceBean> list) {
        super(context);
        mList = list;
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mList != null) {
            AllServiceBean allServiceBean = mList.get(groupPosition);
            if (allServiceBean != null) {
                return allServiceBean.getList().size();
            }
        }
        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group gets a header, which is bound with its group name.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Footers are off for every group, so getFooterLayout and onBindFooterViewHolder have
        // nothing to supply.
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_all_service_type;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_park_service_real;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (mList != null && mList.size() > groupPosition) {
            holder.setText(R.id.tv_service_type, mList.get(groupPosition).getGroupName());
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        if (mList != null && mList.size() > groupPosition) {
            AllServiceBean allServiceBean = mList.get(groupPosition);
            // These bounds checks skip the bind instead of throwing when a position is out of
            // range for the current data, for example after setData swaps in a shorter list.
            if (allServiceBean != null && allServiceBean.getList() != null && allServiceBean.getList().size() > childPosition) {
                ListBean bean = allServiceBean.getList().get(childPosition);
                holder.setText(R.id.tv_service_name, bean.getServiceName());

                //设置图标
                ImageView iconImg = holder.get(R.id.iv_service_icon);
                BitmapUtil.getInstance().loadDefaultId(mContext, iconImg, bean.getServiceIcon());

                View llPark = holder.get(R.id.ll_park);
                llPark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击友盟统计
                        UmengManager.getInstance().allService(String.valueOf(bean.getServiceId()),bean.getServiceName(),mContext );
                        // Mode 1 opens the native detail screen. Mode 2 opens the service URL in
                        // the web view with its id and description. Any other mode only records
                        // the click.
                        if (bean.getServiceMode() == 1) {
                            // The Gson round trip converts a ListBean into a Service by matching
                            // JSON field names. Fields with no counterpart are dropped, and
                            // Service fields that are absent keep their defaults.
                            Gson gson = new Gson();
                            String toJson = gson.toJson(bean);
                            Service service = gson.fromJson(toJson, Service.class);

                            ServiceInfoActivity.open(mContext, service);
                        } else if (bean.getServiceMode() == 2) {
                            H5Activity.open(mContext, bean.getServiceUrl(), Long.valueOf(bean.getServiceId()), bean.getServiceDescript());
                        }
                    }
                });
                ImageView ivStatusIcon = holder.get(R.id.iv_status_icon);
                View itemBg = holder.get(R.id.bg_service_item);
                // 0: normal, 2: can be added, 3: already added
                switch (bean.status) {
                    case 0:
                        ivStatusIcon.setVisibility(View.GONE);
                        itemBg.setBackgroundColor(mContext.getResources().getColor(R.color.translate));
                        llPark.setEnabled(true);
                        break;
                    case 2:
                        ivStatusIcon.setVisibility(View.VISIBLE);
                        ivStatusIcon.setImageResource(R.mipmap.ic_edit_add);
                        itemBg.setBackgroundColor(mContext.getResources().getColor(R.color.gray_edit_park_bg));
                        llPark.setEnabled(false);
                        break;
                    case 3:
                        ivStatusIcon.setVisibility(View.VISIBLE);
                        ivStatusIcon.setImageResource(R.mipmap.ic_edit_check);
                        itemBg.setBackgroundColor(mContext.getResources().getColor(R.color.gray_edit_park_bg));
                        llPark.setEnabled(false);
                        break;
                }

                ivStatusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an addable child reacts to the tap; the check icon of an already
                        // added child does nothing.
                        if (bean.status == 2) {
                            List<ListBean> commonServiceList =
                                    ((EditParkServiceActivity) mContext).getCommonServiceData();
                            // With 7 entries, a tap adds an eighth and flips this child to 3. With
                            // 8 entries, the tap only shows the limit toast.
                            if (commonServiceList.size() < 8) {
                                allServiceBean.getList().get(childPosition).status = 3;
                                commonServiceList.add(allServiceBean.getList().get(childPosition));
                                // Redrawing switches this row's icon to the check, after which the
                                // add branch no longer matches.
                                notifyDataSetChanged();
                                ((EditParkServiceActivity) mContext).updateNomalServiceRv(commonServiceList);
                            } else {
                                ToastUtil.getInstance().shortToast("最多可添加8项");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Bean statuses in the new list stay as they arrive until initItemView runs again.
     */
    public void setData(List<AllServiceBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<AllServiceBean> getData() {
        return mList;
    }

    /**
     * Entering edit mode sets each child to 3 if the activity's common list contains it, and to 2
     * otherwise. Leaving edit mode resets every child to 0. Both paths redraw the whole list.
     */
    public void initItemView(boolean isEditMode) {
        List<ListBean> commonServiceList = ((EditParkServiceActivity) mContext).getCommonServiceData();
        if (isEditMode) {
            if (mList != null && mList.size() != 0 && commonServiceList != null) {
                for (AllServiceBean bean : mList) {
                    for (ListBean listBean : bean.getList()) {
                        // Matching relies on ListBean.equals, so whether a bean counts as added
                        // depends on how that class defines equality.
                        if (commonServiceList.contains(listBean)) {
                            listBean.status = 3;
                        } else {
                            listBean.status = 2;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            if (mList != null && mList.size() != 0) {
                for (AllServiceBean bean : mList) {
                    for (ListBean listBean : bean.getList()) {
                        listBean.status = 0;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
