/*
 * Binds Message objects to list rows and keeps each message's check flag in step with its row's
 * checkbox. getView reuses rows through a ViewHolder tag. It fills the title, the rich-text
 * content, the formatted time, the tag and the unread dot, and shows the checkbox only in select
 * mode. A checkbox tap flips the message's check flag and its icon, then calls IOnClickListener so
 * the activity can recount the selection.
 */
package cn.aldevia.workgo.modules.home.activity.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.utils.DateUtil;
import cn.aldevia.workgo.domain.apply.Message;

import com.zzhoujay.richtext.RichText;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Message> messageList;
    private IOnClickListener onClickListener;
    /**
     * Select mode flag set through setSelect; while it is false, getView unchecks each message it
     * draws.
     */
    private boolean isSelect;

    public NewsAdapter(Activity activity, List<Message> messageList,IOnClickListener iOnClickListener) {
        this.messageList = messageList;
        inflater = LayoutInflater.from(activity);
        this.onClickListener=iOnClickListener;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are list positions, not message ids.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_news, null);
            holder = new ViewHolder();
            holder.mTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.mContent = (TextView) view.findViewById(R.id.tv_content);
            holder.mTime = (TextView) view.findViewById(R.id.tv_time);
            holder.mType = (TextView) view.findViewById(R.id.tv_type);
            holder.iv_hint = (ImageView) view.findViewById(R.id.iv_no_read_hint);
            holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            view.setTag(holder);
        }else {
            holder=(ViewHolder) view.getTag();
        }
        final Message message = messageList.get(position);
        holder.mTitle.setText(message.getTitle());
        RichText.from(message.getContent()).clickable(false).into(holder.mContent);
        // getTime() is divided by 1000 and passed as a string, so 1500000000123 becomes
        // "1500000000"; integer division drops the remainder.
        String time = DateUtil.timeStamp2Date(String.valueOf(message.getTime() / 1000), null);
        holder.mTime.setText(time);
        holder.mType.setText(message.getMessage_tag());
        // An isRead of 0 shows the unread dot; any other value hides the dot but keeps its space.
        if (message.getIsRead() == 0) {
            holder.iv_hint.setVisibility(View.VISIBLE);
        } else {
            holder.iv_hint.setVisibility(View.INVISIBLE);
        }
        if (isSelect){
            holder.iv_select.setVisibility(View.VISIBLE);
        }else {
            holder.iv_select.setVisibility(View.GONE);
            // Outside select mode, check flags are cleared only as rows are drawn, so only the
            // messages that are redrawn get unchecked.
            message.setCheck(false);
        }
        if (message.isCheck()){
            holder.iv_select.setImageResource(R.mipmap.check);
        }else {
            holder.iv_select.setImageResource(R.mipmap.uncheck);
        }
        // A new listener on each bind captures this row's message and holder, so a recycled row
        // acts on the message it currently shows.
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (message.isCheck()){
                  holder.iv_select.setImageResource(R.mipmap.uncheck);
                  message.setCheck(false);
              }else {
                  holder.iv_select.setImageResource(R.mipmap.check);
                  message.setCheck(true);
              }
              onClickListener.onClick();
            }
        });
        return view;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    public void setSelect(boolean isSelect){
        this.isSelect=isSelect;
    }

    /**
     * Implemented by the activity to react after any checkbox change.
     */
    public interface IOnClickListener{
        void onClick();
    }

    class ViewHolder {
        public TextView mTitle;
        public TextView mContent;
        public TextView mTime;
        public TextView mType;
        public ImageView iv_hint;
        public ImageView iv_select;
    }
}
