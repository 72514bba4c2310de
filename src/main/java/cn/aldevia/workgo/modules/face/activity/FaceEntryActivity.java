package cn.aldevia.workgo.modules.face.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.eventbus.ForwardFaceEvent;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.domain.user.UserInfo;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

/**
 * 人脸录入信息: 显示已录入的人脸; 从网页打开(is_h5)时关闭前把结果交回网页
 */
public class FaceEntryActivity extends AbsBaseActivity {

    private String mFaceUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_entry;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getFaceStorageId())) {
            mFaceUrl = userInfo.getFacePic();
        }
        ImageView ivFace = (ImageView) findViewById(R.id.iv_face);
        ivFace.setImageResource(mFaceUrl == null ? R.mipmap.unauthorized : R.mipmap.authenticated);
        if (mFaceUrl != null) {
            Glide.with(this).load(mFaceUrl).into(ivFace);
        }
        ((TextView) findViewById(R.id.tv_content)).setText(mFaceUrl == null ? "尚未录入人脸" : "已录入人脸");
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("is_h5", false)) {
            EventBus.getDefault().postSticky(new ForwardFaceEvent(mFaceUrl == null ? "" : mFaceUrl, mFaceUrl != null));
        }
        super.finish();
    }
}
