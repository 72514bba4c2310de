package cn.aldevia.workgo.common.manager;

import cn.aldevia.workgo.common.eventbus.MainFragmentEvent;
import cn.aldevia.workgo.common.utils.SharedPreferencesUtil;
import cn.aldevia.workgo.domain.apply.Message;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageManager {

    private static volatile MessageManager instance;

    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance==null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    private MessageManager() {
    }

    /**
     * Besides storing the message, this posts a refresh event and raises the persisted home
     * message count by one.
     */
    public void saveMessage(Message message){
        DbManager.getInstance().insert(message);
        EventBus.getDefault().post(new MainFragmentEvent(MainFragmentEvent.TYPE_REFRESH_MESSAGE));

        int currentNum = SharedPreferencesUtil.queryIntValue("home_message_num");
        currentNum = currentNum +1;
        updateHomeMessageNum(currentNum);
    }

    /**
     * Stores the count, then passes it to the single registered listener, if any. Setting a new
     * listener replaces the old one.
     */
    public void updateHomeMessageNum(int num){
        SharedPreferencesUtil.keepShared("home_message_num",num);
        if (mOnMessageNumChangeListener != null){
            mOnMessageNumChangeListener.onMessageNumChangeListener(num);
        }
    }

    public Message upDataMessageRead(int messageId){
        Message msg = DbManager.getInstance().getQueryById(messageId, Message.class);
        if (msg != null){
            msg.setIsRead(1);
        }
        DbManager.getInstance().update(msg);
        return msg;
    }

    public void deleteMessage(Message message){
        DbManager.getInstance().delete(message);
    }

    public Message getMessageById(int messageId){
        return DbManager.getInstance().getQueryById(messageId, Message.class);
    }

    /**
     * Returns only this user's messages, newest first by time.
     */
    public List<Message> getMessageList(long userId){
        QueryBuilder<Message> queryBuilder = new QueryBuilder<Message>(Message.class).whereEquals("_userId",userId)
                .appendOrderDescBy("time");
        return DbManager.getInstance().getLiteOrm().query(queryBuilder);
    }

    private OnMessageNumChangeListener mOnMessageNumChangeListener;
    public interface OnMessageNumChangeListener{
        public void onMessageNumChangeListener(int num);
    }

    public void setmOnMessageNumChangeListener(OnMessageNumChangeListener mOnMessageNumChangeListener){
        this.mOnMessageNumChangeListener = mOnMessageNumChangeListener;
    }

    /**
     * Returns the first match, or null when no message carries this push id.
     */
    public Message getMessageByPushId(String pushId){
        QueryBuilder<Message> queryBuilder = new QueryBuilder<Message>(Message.class).whereEquals("pushId",pushId);
        List<Message> list = DbManager.getInstance().getLiteOrm().query(queryBuilder);
        if (list != null && list.size()>0){
            return list.get(0);
        }
        return null;
    }

    /**
     * 判断消息是否置顶
     */
    public boolean isTopMessage(Message msg){
        // Any missing top field means the message is not on top. Otherwise it must have source "1"
        // and flag "1", and now must fall in [start date, end date) in epoch milliseconds. The
        // current hour must also lie in the hour range, with both ends included: with 9 and 18,
        // 9:00 through 18:59 qualify. Non-numeric values throw NumberFormatException.
        if (msg.getPushFrom() == null || msg.getIsTop() == null || msg.getTopStartDate() == null || msg.getTopEndDate() == null || msg.getTopStartTime() == null || msg.getTopEndTime() == null){
            return false;
        }
        if (msg.getPushFrom().equals("1") && msg.getIsTop().equals("1")){
            long currentTime = System.currentTimeMillis();
            long topStartTimeMills = Long.valueOf(msg.getTopStartDate());
            long topEndTimeMills = Long.valueOf(msg.getTopEndDate());

            int topStartTime = Integer.valueOf(msg.getTopStartTime());
            int topEndTime = Integer.valueOf(msg.getTopEndTime());

            if (currentTime >= topStartTimeMills && currentTime < topEndTimeMills){
                Calendar mCalendar= Calendar.getInstance();
                int hours = mCalendar.get(Calendar.HOUR_OF_DAY);//获取当前的小时数

                if (hours >= topStartTime && hours <= topEndTime){
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 排序
     */
    public class SortComparator implements Comparator {

        public int compare(Object arg0, Object arg1) {

            Message info1 = (Message) arg0;
            Message info2 = (Message) arg1;

            if (isTopMessage(info1) && !isTopMessage(info2)){
                return -1;
            }else if (!isTopMessage(info1) && isTopMessage(info2)){
                return 1;
            }else if (isTopMessage(info1) && isTopMessage(info2)){
                return Long.compare(info2.getTime(), info1.getTime());
            }else if (!isTopMessage(info1) && !isTopMessage(info2)){
                return Long.compare(info2.getTime(), info1.getTime());
            }else {
                return Long.compare(info2.getTime(), info1.getTime());
            }
        }

    }


    /**
     * The notification id itself is the preference key, so each id keeps only its last content.
     */
    public void setOldMessage(String notificationId,String notificationContent){
        SharedPreferencesUtil.keepShared(notificationId, notificationContent);
    }

    public String getOldMessage(String notificationId){
        return SharedPreferencesUtil.queryValue(notificationId);
    }
}
