/*
 * Feeds a RecyclerView of the user's common park services, where each entry of type 0 is a service
 * tile and any other type becomes an "add" tile. The list is held by reference, not copied, and is
 * edited in place. initItemView switches every entry between viewing (status 0) and editing
 * (status 1) and adds or drops the trailing add tile, and onBindViewHolder styles each tile from
 * that status. Tapping a tile opens a native or H5 page. In editing, the remove icon drops the
 * entry and has the host EditParkServiceActivity mark the same service as addable again. Click
 * handlers cast the Activity to EditParkServiceActivity, so the adapter only works inside that
 * screen.
 */
package cn.aldevia.workgo.modules.home.activity.parkService;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.manager.UmengManager;
import cn.aldevia.workgo.common.utils.BitmapUtil;
import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.modules.apply.ServiceInfoActivity;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.activity.allService.AllServiceBean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NormalParkServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * The constructor and setData replace this list, so the empty list only lasts until then.
     * getData returns this same instance, so a caller that edits it changes what the adapter
     * shows.
     */
    private List<AllServiceBean.ListBean> list = new ArrayList<>();
    //当前的Adapter的状态显示 false:查看所有服务 true: 编辑常用服务
    private boolean isEdit;

    public NormalParkServiceAdapter(Activity activity, List<AllServiceBean.ListBean> list, boolean isEdit) {
        this.list = list;
        this.activity = activity;
        this.isEdit = isEdit;

    }

    //标志要显示种类的布局号：0，正常服务，1：添加服务
    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 maps to the add layout, not just 1.
        if (list.get(position).type == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 1 inflates the add tile and every other value gets a service tile, matching
        // getItemViewType.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_park_service_add, parent, false);
            viewHolder = new AddServiceViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_park_service_real, parent, false);
            viewHolder = new NormalServiceViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Add tiles fall to the else branch, whose label shows 9 minus the list size because the
        // size counts the add tile itself. Five services plus the tile give size 6, so it reads 3,
        // which is 8 minus the five real services.
        if (holder instanceof NormalServiceViewHolder) {
            if (list.size() != 0) {
                final AllServiceBean.ListBean serviceBean = list.get(position);
                //标题
                if (serviceBean != null && serviceBean.getServiceName() != null) {
                    ((NormalServiceViewHolder) holder).mServiceName.setText(serviceBean.getServiceName());
                }
                //设置图标
                if (serviceBean != null && serviceBean.getServiceIcon() != null) {
                    BitmapUtil.getInstance().loadDefaultId(activity, ((NormalServiceViewHolder) holder).mServiceIcon, serviceBean.getServiceIcon());
                }
                //设置点击事件
                ((NormalServiceViewHolder) holder).mLlPark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics call runs on every tap before the mode check, so a tap is
                        // recorded even when the mode is neither 1 nor 2 and nothing opens.
                        UmengManager.getInstance().allService(String.valueOf(serviceBean.getServiceId()), serviceBean.getServiceName(), activity);
                        // ServiceInfoActivity takes a Service, so the bean is written to JSON and
                        // read back as Service. Only fields whose JSON names match carry over.
                        if (serviceBean.getServiceMode() == 1) {    //原生
                            Gson gson = new Gson();
                            String s = gson.toJson(serviceBean);
                            Service service = gson.fromJson(s, Service.class);
                            ServiceInfoActivity.open(activity, service);
                        } else if (serviceBean.getServiceMode() == 2) {   //h5
                            // The service id is widened to long for the H5 page, along with its
                            // URL and description.
                            H5Activity.open(activity, serviceBean.getServiceUrl(), Long.valueOf(serviceBean.getServiceId()), serviceBean.getServiceDescript());
                        }
                    }
                });

                //移除条目点击事件
                ((NormalServiceViewHolder) holder).mStatusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean captured at bind time is removed by equality, not by position,
                        // so the right entry goes even after earlier removals shift positions.
                        list.remove(serviceBean);
                        // 将其余集合中同样的item改为可添加状态
                        List<AllServiceBean> allServiceList = ((EditParkServiceActivity) activity).getAllServiceData();
                        if (allServiceList != null && allServiceList.size() != 0) {
                            for (AllServiceBean allServiceBean : allServiceList) {
                                for (AllServiceBean.ListBean itemBean : allServiceBean.getList()) {
                                    // Matching is by serviceId, so every group in the host's
                                    // all-service data that lists this service flips it to status
                                    // 2, the addable state.
                                    if (itemBean.getServiceId() == serviceBean.getServiceId()) {
                                        itemBean.status = 2;  //移除
                                    }
                                }
                            }
                        }

                        // The local list redraws first, then the host redraws the all-service list
                        // with the changed statuses.
                        NormalParkServiceAdapter.this.notifyDataSetChanged();

                        ((EditParkServiceActivity) activity).updateAllServiceRv(allServiceList);
                    }
                });

                //Item展示样式
                switch (serviceBean.status) {
                    // Status 0 hides the remove icon and keeps the tile clickable. Statuses 1 and
                    // 3 show the delete icon on a gray background and disable the tile so taps
                    // don't navigate. Status 2 changes no styling here.
                    case 0:
                        /**正常状态*/
                        ((NormalServiceViewHolder) holder).mStatusIcon.setVisibility(View.GONE);
                        ((NormalServiceViewHolder) holder).mItemBg.setBackgroundColor(activity.getResources().getColor(R.color.translate));
                        ((NormalServiceViewHolder) holder).mLlPark.setEnabled(true);
                        break;
                    case 1:
                        /**处于可编辑状态*/
                        ((NormalServiceViewHolder) holder).mStatusIcon.setVisibility(View.VISIBLE);
                        ((NormalServiceViewHolder) holder).mStatusIcon.setImageResource(R.mipmap.ic_edit_delete);
                        ((NormalServiceViewHolder) holder).mItemBg.setBackgroundColor(activity.getResources().getColor(R.color.gray_edit_park_bg));
                        ((NormalServiceViewHolder) holder).mLlPark.setEnabled(false);//不能跳到下一页面
                        break;
                    case 2:
                        break;
                    case 3:
                        /**不可编辑状态*/
                        ((NormalServiceViewHolder) holder).mStatusIcon.setVisibility(View.VISIBLE);
                        ((NormalServiceViewHolder) holder).mStatusIcon.setImageResource(R.mipmap.ic_edit_delete);
                        ((NormalServiceViewHolder) holder).mItemBg.setBackgroundColor(activity.getResources().getColor(R.color.gray_edit_park_bg));
                        ((NormalServiceViewHolder) holder).mLlPark.setEnabled(false);//不能跳到下一页面
                        break;
                }
            }
        } else {
            ((AddServiceViewHolder) holder).mTvEnableAddNum.setText("还可添加" + (9 - list.size()) + "项");
            //设置点击事件
            ((AddServiceViewHolder) holder).mRlAddNormalService.setOnClickListener(new View.OnClickListener() {
                // Tapping the add tile puts the host screen into editing through
                // initActivityType(true).
                @Override
                public void onClick(View v) {
                    //初始化界面——编辑状态
                    ((EditParkServiceActivity) activity).initActivityType(true);
                }
            });

            // The tag stores the position and the add view type as a two-int array.
            holder.itemView.setTag(new int[]{position, 1});
        }
    }


    @Override
    public int getItemCount() {
        // A null list from setData gives zero items here instead of an exception.
        return list == null ? 0 : list.size();
    }

    /**
     * Takes the caller's list instance as the new backing list and redraws every row.
     */
    public void setData(List<AllServiceBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<AllServiceBean.ListBean> getData() {
        return list;
    }

    //切换Item样式，刷新keyView
    public void initItemView(boolean isEdit) {
        // In editing, the trailing add tile is dropped first, so only real services remain. Every
        // entry is then marked status 1.
        if (isEdit) {
            /**编辑状态*/
            //移除最后一个空条目（初始状态）
            if (list != null && list.size() != 0) {
                AllServiceBean.ListBean lastBean = list.get(list.size() - 1);
                if (lastBean.type == 1) {
                    list.remove(list.size() - 1);
                }
            }
            if (list != null && list.size() != 0) {
                for (AllServiceBean.ListBean listBean : list) {
                    listBean.status = 1;
                }
            }
            notifyDataSetChanged();
        } else {
            /**非编辑状态*/
            if (list != null && list.size() != 0 && list.size() != 8) {  //8为常用服务最多个数
                // Reached only when the list is non-empty and its size isn't 8; an add tile is
                // appended unless the last entry already is one. For example, 5 services become 6
                // entries, while an empty list gets no tile.
                AllServiceBean.ListBean lastBean = list.get(list.size() - 1);
                if (lastBean.type != 1) {
                    //是否增加空条目（初始状态）
                    AllServiceBean.ListBean addItem = new AllServiceBean.ListBean();
                    addItem.type = 1;
                    list.add(addItem);
                }
            }
            // Status 0 is applied to every entry, including a freshly appended add tile.
            if (list != null && list.size() != 0) {
                for (AllServiceBean.ListBean listBean : list) {
                    listBean.status = 0;
                }
            }
            notifyDataSetChanged();
        }

    }


    /**
     * Holds a service tile's views, each looked up once by id when the holder is created.
     */
    static class NormalServiceViewHolder extends RecyclerView.ViewHolder {

        View mLlPark;
        ImageView mServiceIcon;
        TextView mServiceName;
        TextView mTvHotService;
        ImageView mHotServiceIcon;

        ImageView mStatusIcon;
        View mItemBg;

        public NormalServiceViewHolder(View itemView) {
            super(itemView);
            mLlPark = itemView.findViewById(R.id.ll_park);
            mServiceIcon = itemView.findViewById(R.id.iv_service_icon);
            mServiceName = itemView.findViewById(R.id.tv_service_name);
            mHotServiceIcon = itemView.findViewById(R.id.iv_service_hot);
            mTvHotService = itemView.findViewById(R.id.tv_service_hot);
            mStatusIcon = itemView.findViewById(R.id.iv_status_icon);
            mItemBg = itemView.findViewById(R.id.bg_service_item);
        }
    }

    /**
     * Holds the add tile's remaining-count label and its clickable container.
     */
    static class AddServiceViewHolder extends RecyclerView.ViewHolder {
        TextView mTvEnableAddNum;
        RelativeLayout mRlAddNormalService;

        public AddServiceViewHolder(View itemView) {
            super(itemView);
            mTvEnableAddNum = (TextView) itemView.findViewById(R.id.tv_enable_add_num);
            mRlAddNormalService = (RelativeLayout) itemView.findViewById(R.id.rl_add_common_service);
        }
    }
}
