/*
 * Shows the signed-in user's profile and lets each row be tapped to edit it or open a related
 * screen. Every time the screen resumes it asks the presenter to refresh, and setUserInfo fills
 * all rows from one UserInfo. The other setters only write to the views, and some of them keep the
 * old text when the value is empty. Taps are routed through click, either to the presenter or
 * straight to another activity. Images the user picks come back in onActivityResult and are passed
 * to presenter.uploadPic.
 */
package cn.aldevia.workgo.modules.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.manager.UmengManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.CameraUtils;
import cn.aldevia.workgo.common.utils.DigestUtils;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.UriUtils;
import cn.aldevia.workgo.common.widget.CircleTransform;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.modules.face.activity.FaceEntryActivity;
import cn.aldevia.workgo.modules.user.contract.PersonalInfoActivityContract;
import cn.aldevia.workgo.modules.user.presenter.PersonalInfoActivityPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PersonalInfoActivity extends AbsBaseActivity<PersonalInfoActivityPresenter> implements PersonalInfoActivityContract.View {

    ImageView ivHead;
    Toolbar mToolBar;
    View mStartBarHeight;
    TextView tvNickName;
    TextView tvName;
    TextView tvEnterprise;
    TextView tvPhone;
    TextView tvSex;
    TextView tvWechat;
    ImageView ivFace;
    /**
     * Null until setAddPic stores a path, and getPath returns it.
     */
    private String path;
    /**
     * Cached by setUserInfo from the last loaded profile, so a tap on the WeChat row only acts
     * once an open id is known.
     */
    private String wx_openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the spacer to sit inside a LinearLayout, and the view fields must
        // already be set when super.onCreate returns. The spacer is sized to the status bar height
        // so the toolbar starts below it.
        LinearLayout.LayoutParams  mLayoutParams = (LinearLayout.LayoutParams) mStartBarHeight.getLayoutParams();
        mLayoutParams.height = getStatusBarHeight();
        mStartBarHeight.setLayoutParams(mLayoutParams);

        // An empty title keeps the toolbar from showing any text of its own; the back arrow just
        // closes the screen.
        mToolBar.setTitle("");
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public static void open(Context context) {
        IntentUtil.startActivity(context, PersonalInfoActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected PersonalInfoActivityPresenter createPresenter() {
        return new PersonalInfoActivityPresenter(this);
    }

    /**
     * The display name falls back in order: nickname, then mobile, then the login username. For
     * example, an empty nickname with mobile "13800000000" shows the mobile. An empty face storage
     * id shows the unauthorized icon, and any other value shows the authenticated one.
     */
    @Override
    public void setUserInfo(UserInfo data) {
        if (!TextUtils.isEmpty(data.getNickName())) {
            setUserName(data.getNickName());
        } else if (!TextUtils.isEmpty(data.getMobile())) {
            setUserName(data.getMobile());
        } else {
            setUserName(UserManager.getInstance().getLoginUsername());
        }

        setPhone(data.getMobile());
        setSex(data.getSex());
        setWx(data.getOpenId());
        setHeadImg(data.getAvatarUrl());
        // Stored only after setWx, so the click gate and the row text always come from the same
        // profile.
        wx_openId = data.getOpenId();
        if (TextUtils.isEmpty(data.getFaceStorageId())) {
            setAuthentication(R.mipmap.unauthorized);
        } else {
            setAuthentication(R.mipmap.authenticated);
        }
        setEnterprise(data.getEnterpriseName());
        setName(data.getStaffName());
    }

    @Override
    public void showSexPopWindow() {

    }

    @Override
    public void setUserName(String name) {
        if (!TextUtils.isEmpty(name)) {
            tvNickName.setText(name);
        }
    }

    @Override
    public void setPhone(String phone) {
        // The number is shown masked through DigestUtils.phoneDesensitization, never as raw
        // digits.
        tvPhone.setText(DigestUtils.phoneDesensitization(phone));
    }

    @Override
    public void setSex(int sex) {
        // Any value other than the two contract constants leaves the unknown label.
        String sexType = getString(R.string.sex_unknown);

        switch (sex) {
            case PersonalInfoActivityContract.SEX_MALE:
                sexType = getString(R.string.sex_male);
                break;
            case PersonalInfoActivityContract.SEX_FEMALE:
                sexType = getString(R.string.sex_female);
                break;
        }
        tvSex.setText(sexType);
    }

    @Override
    public void setWx(String wxOpenId) {
        // Null and empty ids are treated the same: the not-bound text with no trailing icon. A
        // non-empty id shows the bound text with the signin_more arrow on the right.
        if (wxOpenId == null) {
            tvWechat.setText(getString(R.string.no_bang_wx));
            tvWechat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (wxOpenId.equals("")) {
            tvWechat.setText(getString(R.string.no_bang_wx));
            tvWechat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            tvWechat.setText(R.string.has_bang_wx);
            tvWechat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.signin_more, 0);
        }
    }

    @Override
    public void setHeadImg(String headUrl) {
        // A null or failing URL falls back to mine_headimg. The image is center-cropped, then cut
        // into a circle by CircleTransform, and DiskCacheStrategy.ALL caches it on disk.
        Glide.with(this)
                .load(headUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(this))
                .placeholder(R.mipmap.mine_headimg)
                .error(R.mipmap.mine_headimg)
                .crossFade()
                .into(ivHead);
    }

    @Override
    public void updataHeadImg(String url) {
        // Only forwards the new avatar URL; the presenter decides how it is saved.
        presenter.saveHeadImg(url);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.ll_head:
                presenter.onClickHeadImgMode();
                break;
            case R.id.ll_nick_name:
                presenter.onClickName();
                break;
            case R.id.ll_phone:
                // The account security screen opens only when the /fr/user/isBlack request
                // succeeds. A failure leaves the user on this screen with nothing shown here.
                Request.build("/fr/user/isBlack").sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        RegisterResultActivity.openAccountSecurity(PersonalInfoActivity.this);
                    }

                    @Override
                    protected void onFail(Exception e, String errorMessage) {

                    }
                });
                break;
            case R.id.ll_sex:
                presenter.onClickSex();
                break;
            case R.id.ll_wechat:
                // Same emptiness test as setWx, so the row acts only when it reads as bound.
                if (!TextUtils.isEmpty(wx_openId)) {
                    presenter.onClickWx();
                }
                break;
            case R.id.ll_face:
                // Logs the service visit before opening face entry.
                UmengManager.getInstance().visitServiceRecord(null, "人脸识别");
                IntentUtil.startActivity(this, FaceEntryActivity.class);
                break;
            case R.id.ll_dismiss_account:
                IntentUtil.startActivity(this, AccountDismissFirstActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick or capture does nothing.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {

                    // picked image comes back as a uri; resolve its file path
                    case CameraUtils.ALBUM_IMAGE:
                        Uri uri = data.getData();
                        String realPathFromUri = UriUtils.getRealPathFromUri(this, uri);
                        // The resolved file path, not the content uri, is what the presenter
                        // uploads.
                        presenter.uploadPic(realPathFromUri);
                        break;

                    case CameraUtils.CAMERA_IMAGE:
                        // A camera result carries no path here, so uploadPic receives null.
                        presenter.uploadPic(null);
                        break;
                    default:
                        break;
                }

        }
    }

    public void setAddPic(Bitmap bitmap, String path) {
        // Stored before setBitmaps so getPath already returns the new path while the bitmap is
        // handled.
        this.path = path;
        setBitmaps(bitmap, path);
    }

    public String getPath() {
        return path;
    }

    public void setBitmaps(Bitmap pic, String path) {

    }

    /**
     * Takes a drawable resource id such as the authenticated or unauthorized mipmap.
     */
    public void setAuthentication(int res) {
        ivFace.setImageResource(res);
    }

    public void setEnterprise(String data) {
        // An empty value keeps the layout's existing text.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        tvEnterprise.setText(data);
    }

    public void setName(String data) {

        // An empty staff name keeps the existing text, as in setEnterprise.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        tvName.setText(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, for example back from face entry or account
        // security, so the rows are reloaded with fresh data.
        presenter.updataUi();
    }


}
