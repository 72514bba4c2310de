/*
 * Lists headline entries, each with an image, title, content type, time and an optional label.
 * Tapping a row opens its headline URL in the web view with the title "动态详情", but only when the
 * URL is non-empty. Data arrives only through setList; until then the list is null and no rows are
 * shown.
 */
package cn.aldevia.workgo.modules.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.utils.BitmapUtil;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.home.bean.TopListBean;

import java.util.List;

public class NewTopListAdapter extends RecyclerView.Adapter<NewTopListAdapter.ViewHolder> {

    private Context context;
    private List<TopListBean.RowsBean> list;

    public NewTopListAdapter(Context context){
        this.context=context;
    }

    public void setList(List<TopListBean.RowsBean> l){
        this.list=l;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_top, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The click listener captures itemBean, so each row opens its own headline.
        TopListBean.RowsBean itemBean = list.get(position);
        BitmapUtil.getInstance().intoImg(context,holder.itemTopImg,itemBean.getPicUrl());
        holder.itemTopTitle.setText(itemBean.getHeadlineTitle());
        holder.itemTopTag.setText(itemBean.getContentTypeName());
        holder.itemTopTime.setText(itemBean.getUtime());
        // The label is shown only when it is non-null and non-empty; otherwise it is hidden, so a
        // recycled row drops the previous label.
        if (itemBean.getLabelName() != null && !itemBean.getLabelName().equals("")){
            holder.itemTopNewTag.setVisibility(View.VISIBLE);
            holder.itemTopNewTag.setText(itemBean.getLabelName());
        }else{
            holder.itemTopNewTag.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTopInfo(itemBean);
            }
        });

    }

    private void sendTopInfo(TopListBean.RowsBean bean) {

        // A null or empty URL makes the tap do nothing.
        if (bean.getHeadlineUrl()==null || bean.getHeadlineUrl().equals("")){
            return ;
        }else {
            H5Activity.open(context, bean.getHeadlineUrl(), true,"动态详情");
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemTopImg;
        TextView itemTopTitle;
        TextView itemTopTag;
        TextView itemTopTime;
        TextView itemTopNewTag;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the five fields from itemView through
            // NewTopListAdapter$ViewHolder_ViewBinding, which is why those fields cannot be
            // private.
            ButterKnife.bind(this, itemView);
        }
    }
}
