/*
 * Shows a single stored message. onCreate zeroes the home message count, sizes the status-bar
 * spacer and looks the message up by the "newsId" extra. It then asks NewsDetailPresenter to
 * report the message read to the server, marks it read in MessageManager, and renders a copy
 * holding only the title, content, time and tag. refreshUi writes the title, then the tag followed
 * by the formatted time, then the content as rich text whose links open in H5Activity.
 */
package cn.aldevia.workgo.modules.home.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.manager.MessageManager;
import cn.aldevia.workgo.common.utils.DateUtil;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.StatusBarUtil;
import cn.aldevia.workgo.domain.apply.Message;
import cn.aldevia.workgo.modules.h5.H5Activity;

import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

/**
 * 具体消息
 */
public class NewsDetailActivity extends AbsBaseActivity<NewsDetailPresenter> {

    @BindView(R.id.tv_title_small)
    TextView mTvTitleSmall;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.start_bar_height)
    View mStartBarHeight;
    @BindView(R.id.iv_toolbar)
    Toolbar mToolBar;
    private long mUserId;
    private int mMessageId;
    /**
     * A new Message carrying only the four fields that refreshUi reads.
     */
    private Message mTempMsg;

    /**
     * Puts title, content and timestamp extras, but onCreate reads only "newsId" and "userId", so
     * the message is still loaded from MessageManager by id and userId defaults to 0.
     */
    public static void open(Context context, String title, String content, long timestamp, int messageID) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("newsTitle", title);
        intent.putExtra("newsContent", content);
        intent.putExtra("newsTimestamp", timestamp);
        intent.putExtra("newsId", messageID);
        IntentUtil.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected NewsDetailPresenter createPresenter() {
        return new NewsDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通知消息全置为0
        MessageManager.getInstance().updateHomeMessageNum(0);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        params.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(params);

        mTvTitleSmall.setText(getString(R.string.message_detail_title));

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RichText.initCacheDir(this);
        RichText.debugMode = true;

        StatusBarUtil.StatusBarLightMode(this);

        mUserId = getIntent().getLongExtra("userId", 0);
        mMessageId = getIntent().getIntExtra("newsId", 0);
        // The lookup and the presenter call come before upDataMessageRead, because the presenter
        // reports a message only while its isRead is not yet 1.
        Message noReadMessage = MessageManager.getInstance().getMessageById(mMessageId);
        presenter.setMessageRead(noReadMessage);//通知服务端消息已读
        //直接把消息列表中的消息变为已读
        Message msg = MessageManager.getInstance().upDataMessageRead(mMessageId);
        //clone新消息
        mTempMsg = new Message();
        mTempMsg.setTitle(msg.getTitle());
        mTempMsg.setContent(msg.getContent());
        mTempMsg.setTime(msg.getTime());
        mTempMsg.setMessage_tag(msg.getMessage_tag());
        refreshUi(mTempMsg);
    }

    public void refreshUi(Message msg) {
        mTvTitle.setText(msg.getTitle());
        // The time line is the tag, a space, then the date from getTime() divided by 1000, as in
        // the list rows.
        mTvTime.setText(msg.getMessage_tag() + " " + DateUtil.timeStamp2Date(String.valueOf(msg.getTime() / 1000), null));
        RichText.from(msg.getContent()).urlClick(new OnUrlClickListener() {
            @Override
            public boolean urlClicked(String url) {
                H5Activity.open(NewsDetailActivity.this, url);
                return true;
            }
        }).into(mTvContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zeroed on exit as well as on entry.
        MessageManager.getInstance().updateHomeMessageNum(0);
    }
}
