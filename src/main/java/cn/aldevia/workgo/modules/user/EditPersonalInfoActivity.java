/*
 * Hosts one text field and a save button, handing the logic to its presenter. The presenter is
 * given this view and sets title, hint and text through it; taps on save call
 * presenter.onClickSave. The screen is opened for a result, so the caller learns the outcome in
 * onActivityResult under its own request code.
 */
package cn.aldevia.workgo.modules.user;

import android.app.Activity;
import android.view.View;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.widget.BackTitleBar;
import cn.aldevia.workgo.common.widget.OnekeyEditTextView;
import cn.aldevia.workgo.modules.user.contract.EditPersonalInfoActivityContract;
import cn.aldevia.workgo.modules.user.presenter.EditPersonalInfoActvityPresenter;

/**
 * 修改昵称
 */
public class EditPersonalInfoActivity extends AbsBaseActivity<EditPersonalInfoActvityPresenter>
        implements EditPersonalInfoActivityContract.View {

    private BackTitleBar mTitleBar;
    private OnekeyEditTextView mEtContent;

    public static void open(Activity activity, int requestCode) {
        // The request code comes back to the caller's onActivityResult; no extras are passed.
        IntentUtil.startActivityForResult(activity, EditPersonalInfoActivity.class, requestCode, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_personal_info;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected EditPersonalInfoActvityPresenter createPresenter() {
        return new EditPersonalInfoActvityPresenter(this);
    }

    // 视图在setContentView后就取出: presenter的构造方法里已设置标题和内容
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mTitleBar = (BackTitleBar) findViewById(R.id.top_toolbar);
        mEtContent = (OnekeyEditTextView) findViewById(R.id.et_content);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What saving does is decided entirely by the presenter.
                presenter.onClickSave();
            }
        });
    }

    // presenter用setTitle(int)设置标题
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Mirrors every activity title change, including setTitle(int) calls, onto the
        // BackTitleBar; mTitleBar must already be bound when this runs.
        setTitle(String.valueOf(title));
    }

    @Override
    public void setTitle(String title) {
        mTitleBar.setTitle(title);
    }

    @Override
    public void setContent(String content) {
        mEtContent.setText(content);
    }

    @Override
    public void setHint(String hint) {
        // The hint goes on the inner EditText, not on the wrapper view.
        mEtContent.getEtContent().setHint(hint);
    }

    @Override
    public OnekeyEditTextView getEditView() {
        return mEtContent;
    }

    public String getContent() {
        // Trimmed, so "  name " gives "name" and an entry of only spaces gives "".
        return mEtContent.getEtContent().getText().toString().trim();
    }
}
