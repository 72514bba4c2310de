/*
 * Runs the feedback form: a contact phone, a comment with a live character counter and up to four
 * pictures, all read by FeedbackActivityPresenter through the FeedbackActivityContract.View
 * getters. Pictures fill four ImageView slots in order, and mPaths holds one path per filled slot,
 * so its size is also the index of the next empty slot. showPics reveals the filled slots plus
 * that next one, and click opens the presenter's picture-source dialog only from that slot.
 * Pictures returned to onActivityResult go to presenter.uploadPic, and setAddPic then puts the
 * bitmap into that slot and records its path.
 */
package cn.aldevia.workgo.modules.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.CameraUtils;
import cn.aldevia.workgo.common.utils.DigestUtils;
import cn.aldevia.workgo.common.utils.UriUtils;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈: 类型, 联系电话, 内容, 最多4张图片
 */
public class FeedbackActivity extends AbsBaseActivity<FeedbackActivityPresenter> implements FeedbackActivityContract.View {

    ImageView ivAddPic1;
    ImageView ivAddPic2;
    ImageView ivAddPic3;
    ImageView ivAddPic4;
    TextView mTvTitleSmall;
    BackTitleBar mTopToolbar;
    AppBarLayout mAppBar;
    LinearLayout mLyAddPic;
    Button mBtnCommit;
    LinearLayout mMainContent;
    OnekeyEditTextView etFeedBackPhone;
    EditText etFeedBackComment;
    GridView gvFeedBackType;
    GridView mGridView;
    TextView mTitle;
    TextView mFeedBackNumber;
    TextView mImageNumber;

    /**
     * Paths of the chosen pictures, path i belonging to slot i; the size never passes 4, because
     * setAddPic indexes the slot before it adds the path.
     */
    private List<String> mPaths = new ArrayList<>();
    private ImageView[] mPics;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected FeedbackActivityPresenter createPresenter() {
        return new FeedbackActivityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here is the order in which pictures fill the slots; the array holds the field
        // values as they are at this point.
        mPics = new ImageView[]{ivAddPic1, ivAddPic2, ivAddPic3, ivAddPic4};
        // The field shows what DigestUtils.phoneDesensitization returns for the stored phone, and
        // getFeedBackPhone reads the same text back, so that text is what gets submitted unless
        // the user edits it.
        etFeedBackPhone.setText(DigestUtils.phoneDesensitization(UserManager.getInstance().getUserPhone()));
        etFeedBackComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only displays the count, e.g. 57 characters gives "57/200"; nothing here stops
                // input past 200.
                mFeedBackNumber.setText(s.length() + "/200");
            }
        });
        showPics();
    }

    //已选图片后面只露出一个添加框
    private void showPics() {
        for (int i = 0; i < mPics.length; i++) {
            // With 2 pictures, slots 0 to 2 show and slot 3 is gone; with 4, all four show and no
            // empty slot is left.
            mPics[i].setVisibility(i <= mPaths.size() ? View.VISIBLE : View.GONE);
        }
        mImageNumber.setText(mPaths.size() + "/" + mPics.length);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_add_pic1:
            case R.id.iv_add_pic2:
            case R.id.iv_add_pic3:
            case R.id.iv_add_pic4:
                // Only the first empty slot reacts. The size check runs first, so with 4 pictures
                // mPics[4] is never read.
                if (mPaths.size() < mPics.length && view == mPics[mPaths.size()]) {
                    presenter.showSelectPicTypeDialog();
                }
                break;
            case R.id.btn_commit:
                presenter.commit();
                break;
        }
    }

    @Override
    public String getFeedBackComment() {
        return etFeedBackComment.getText().toString();
    }

    @Override
    public String getFeedBackPhone() {
        return etFeedBackPhone.getEtContent().getText().toString();
    }

    @Override
    public List<String> getPath() {
        // Returns the live list, not a copy, so pictures added later show up in it and changes
        // made by the caller affect this screen.
        return mPaths;
    }

    @Override
    public void setAddPic(Bitmap bitmap, String path) {
        // The bitmap goes into slot size before the path is added, which keeps path i in slot i;
        // call this only while fewer than four pictures are held, because index 4 is out of range.
        mPics[mPaths.size()].setImageBitmap(bitmap);
        mPaths.add(path);
        showPics();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the slots unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 256 相册, 512 拍照(路径在presenter里)
        if (requestCode == CameraUtils.ALBUM_IMAGE) {
            // data is read only in the album case; the camera case passes null to uploadPic.
            presenter.uploadPic(UriUtils.getRealPathFromUri(this, data.getData()));
        } else if (requestCode == CameraUtils.CAMERA_IMAGE) {
            presenter.uploadPic(null);
        }
    }
}
