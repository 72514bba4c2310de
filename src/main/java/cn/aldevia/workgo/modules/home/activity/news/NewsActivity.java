/*
 * Shows the current user's stored messages in a swipeable list and lets them be opened, selected,
 * marked read or deleted. initData reloads messageList from MessageManager, and setAdapter pushes
 * it into NewsAdapter. Edit mode, toggled by tvEdit, shows row checkboxes and the bottom bar. Each
 * checkbox tap in the adapter calls back onClickListener, which recounts the checked messages and
 * switches the read and delete buttons between acting on all messages and acting on the selected
 * ones. Deletion from the swipe menu or the delete button goes through deleteMessage, and a
 * refresh event on the EventBus reloads the list.
 */
package cn.aldevia.workgo.modules.home.activity.news;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.eventbus.MainFragmentEvent;
import cn.aldevia.workgo.common.manager.MessageManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.domain.apply.Message;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心
 */
public class NewsActivity extends AbsBaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.lv_message)
    SwipeMenuListView lvMessage;
    @BindView(R.id.tv_read)
    TextView tvRead;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.start_bar_height)
    View mStartBarHeight;
    @BindView(R.id.include)
    View include;

    /**
     * initData replaces this list rather than changing it in place, so the adapter only sees a
     * reload once setAdapter hands it the new list.
     */
    private List<Message> messageList;
    private NewsAdapter adapter;

    /**
     * True while not editing, when tvEdit means "enter edit mode"; showEdit sets it false and
     * hideEdit sets it true again.
     */
    private boolean isEdit = true;
    /**
     * True when the read button marks every message read; false when at least one message is
     * checked, so that only checked messages are marked.
     */
    private boolean isReadAll = true;
    private MessageManager messageManager;

    public static void open(Context context) {
        IntentUtil.startActivity(context, NewsActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onMessageEvent receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        //通知消息全置为0
        messageManager = MessageManager.getInstance();
        messageManager.updateHomeMessageNum(0);
        RichText.initCacheDir(this);
        RichText.debugMode = true;
        //清除通知
        clearNotify();
        // initData must run before initView and setAdapter, because both read messageList.
        initData();
        initView();
        setAdapter();
    }

    private void clearNotify() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the message
        // notifications.
        manager.cancelAll();
    }

    private void initData() {
        messageList = messageManager.getMessageList(UserManager.getInstance().getUserId());
        // A null result becomes an empty list so that size() calls and the adapter never see null.
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
    }

    private void initView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        params.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(params);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSelectAll.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        lvMessage.setOnItemClickListener(onItemClickListener);
        lvMessage.setMenuCreator(creator);
        lvMessage.setOnMenuItemClickListener(onMenuItemClickListener);
        tvRead.setOnClickListener(this);
        // With no messages, the empty item is shown and the edit button is hidden, since there is
        // nothing to select.
        if (messageList.size() > 0) {
            include.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
        } else {
            include.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new NewsAdapter(this, messageList, onClickListener);
            lvMessage.setAdapter(adapter);
        } else {
            adapter.setMessageList(messageList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after each checkbox tap in the adapter and after each delete. For example, two checked
     * messages give "已读" with delete active in blue, and zero checked give "全部已读" with delete grey
     * and its listener removed.
     */
    private NewsAdapter.IOnClickListener onClickListener = new NewsAdapter.IOnClickListener() {
        @Override
        public void onClick() {
            int i = 0;
            for (Message message1 : messageList) {
                if (message1.isCheck()) {
                    i++;
                }
            }
            if (i > 0) {
                tvRead.setText("已读");
                isReadAll = false;
                tvDelete.setOnClickListener(NewsActivity.this);
                tvDelete.setTextColor(getResources().getColor(R.color.color_157fff));
            } else {
                tvRead.setText("全部已读");
                isReadAll = true;
                tvDelete.setOnClickListener(null);
                tvDelete.setTextColor(getResources().getColor(R.color.colcor_666666));
            }
        }
    };

    /**
     * Every row gets the same single red delete item; its title size and width come from dimension
     * resources.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem openItem = new SwipeMenuItem(NewsActivity.this);
            // set item title fontsize
            openItem.setTitleSize(getResources().getDimensionPixelSize(R.dimen.dp_5));
            // set item title
            openItem.setTitle("删除");
            // set item title color
            openItem.setTitleColor(getResources().getColor(R.color.color_ffffff));
            // set item background
            openItem.setBackground(R.color.color_e33a39);
            // set item width
            openItem.setWidth(getResources().getDimensionPixelOffset(R.dimen.dp_80));
            // add to menu
            menu.addMenuItem(openItem);

        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes messageList directly, which matches the adapter's rows because
            // setAdapter gives both the same list.
            Message message = messageList.get(position);
            // An unread message is marked read in memory and the list is redrawn before the detail
            // screen opens; the detail screen also marks it read through MessageManager.
            if (message.getIsRead() == 0) {
                message.setIsRead(1);
                setAdapter();
            }
            sendToMessageInfo(message);


        }
    };

    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
            Message message = messageList.get(position);
            deleteMessage(message);
            // Returning false lets the swipe list close the open menu after the delete.
            return false;
        }
    };

    /**
     * Returns to normal mode: the back icon and label come back, the selection UI is hidden, the
     * read and delete buttons are reset to the nothing-selected state, and the adapter's select
     * flag is cleared so that getView unchecks each row it redraws.
     */
    private void hideEdit() {
        toolbar.setNavigationIcon(R.mipmap.icon_return_black);
        findViewById(R.id.tv_back_word).setVisibility(View.VISIBLE);
        tvSelectAll.setVisibility(View.GONE);
        tvEdit.setText("编辑");
        isEdit = true;
        rlBottom.setVisibility(View.GONE);

        tvRead.setText("全部已读");
        isReadAll = true;
        tvDelete.setTextColor(getResources().getColor(R.color.colcor_666666));
        tvDelete.setOnClickListener(null);
        adapter.setSelect(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the back navigation and shows select-all and the bottom bar; setSelect(true) makes
     * each row show its checkbox.
     */
    private void showEdit() {
        toolbar.setNavigationIcon(null);
        findViewById(R.id.tv_back_word).setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.VISIBLE);

        tvEdit.setText("取消");
        isEdit = false;
        rlBottom.setVisibility(View.VISIBLE);
        adapter.setSelect(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_edit) {
            if (isEdit) {
                showEdit();
            } else {
                hideEdit();
            }
        } else if (id == R.id.tv_select_all) {
            // Checks every message and activates delete directly, without going through
            // onClickListener's count.
            for (Message message : messageList) {
                message.setCheck(true);
            }
            tvDelete.setOnClickListener(this);
            tvDelete.setTextColor(getResources().getColor(R.color.color_157fff));
            isReadAll = false;
            tvRead.setText("已读");
            setAdapter();
        } else if (id == R.id.tv_read) {
            // In all mode, every message is marked read both in memory and through
            // upDataMessageRead; otherwise only the checked messages are marked.
            for (Message message : messageList) {
                if (isReadAll) {
                    message.setIsRead(1);
                    messageManager.upDataMessageRead(message.getId());
                } else {
                    if (message.isCheck()) {
                        message.setIsRead(1);
                        messageManager.upDataMessageRead(message.getId());
                    }
                }
            }
            setAdapter();
        } else if (id == R.id.tv_delete) {
            // Each checked message goes to deleteMessage, which reloads and redraws the list after
            // each deletion.
            for (Message message : messageList) {
                if (message.isCheck()) {
                    deleteMessage(message);
                }
            }
        }
    }

    /**
     * Deletes through MessageManager, then reloads the whole list from storage instead of removing
     * the item locally. When none remain, the empty item is shown and edit mode is left. The final
     * recount makes the bottom buttons match the reloaded list.
     */
    private void deleteMessage(Message message) {
        messageManager.deleteMessage(message);
        initData();
        setAdapter();
        if (messageList.size() == 0) {//全部删除后显示空Item
            include.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
            hideEdit();
        }
        onClickListener.onClick();
    }

    private void sendToMessageInfo(Message message) {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        // Only the user id and message id are passed; NewsDetailActivity looks the message up
        // again by id.
        intent.putExtra("userId", message.getUserId());
        intent.putExtra("newsId", message.getId());
        IntentUtil.startActivity(this, intent);
    }


    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The home message count is zeroed on leaving as well as on entry.
        messageManager.updateHomeMessageNum(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainFragmentEvent mainFragmentEvent) {
        // On a refresh event the list is reloaded and redrawn on the main thread, and the
        // non-empty layout is set: empty item hidden, edit button shown.
        if (mainFragmentEvent.getType() == MainFragmentEvent.TYPE_REFRESH_MESSAGE) {
            initData();
            setAdapter();
            include.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
        }
    }
}
