/*
 * Backs an adapter view of feedback categories. setDatas swaps in a list and redraws, and getView
 * fills or reuses a row holding one TextView: white text on the checked shape when the item's
 * isSelect is set, gray text on the unchecked shape otherwise. Each tap hands the tapped
 * FeedbackType to the registered OnGridViewClickListener. The adapter never changes isSelect
 * itself, so the listener must update the flags and call setDatas or notifyDataSetChanged to
 * restyle the rows.
 */
package cn.aldevia.workgo.modules.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.domain.user.FeedbackType;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount is zero before setDatas; setDatas keeps the caller's list
     * reference, so later edits to it show after a notify call.
     */
    private List<FeedbackType> feedbackTypeList = new ArrayList<>();

    public OnGridViewClickListener onGridViewClickListener;

    public FeedbackTypeAdapter(Context context){
        this.context = context;
    }

    public void setDatas(List<FeedbackType> feedbackTypes) {
        this.feedbackTypeList = feedbackTypes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feedbackTypeList.size();
    }

    @Override
    public Object getItem(int i) {
        return feedbackTypeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final FeedbackType feedbackType = feedbackTypeList.get(i);
        // Inflate only when no recycled view is offered; the ViewHolder stored in the tag spares
        // findViewById on reuse.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback_type, null);
            viewHolder.itemText = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.itemText.setText(feedbackType.typeName);
        // Both branches set color and background because a recycled view may still carry the other
        // state's style.
        if (feedbackType.isSelect){
            viewHolder.itemText.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            viewHolder.itemText.setBackgroundResource(R.drawable.shape_bg_feedback_type_check);
        }else{
            viewHolder.itemText.setTextColor(context.getResources().getColor(R.color.actionsheet_gray));
            viewHolder.itemText.setBackgroundResource(R.drawable.shape_bg_feedback_type_uncheck);
        }

        // A fresh listener is set on every bind, replacing the one from the view's earlier
        // position, so the captured feedbackType matches the shown item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until a listener is set.
                if (onGridViewClickListener != null){
                    onGridViewClickListener.click(feedbackType);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder{
        public TextView itemText;
    }

    public interface OnGridViewClickListener{
        void click(FeedbackType feedbackType);
    }

    public void setOnGridViewClickListener(OnGridViewClickListener onGridViewClickListener) {
        this.onGridViewClickListener = onGridViewClickListener;
    }
}
