/*
 * Reuses the result screen for a completed password reset: init shows the success icon with the
 * reset text, and the button opens LoginActivity. Unlike the parent's handler, this one does not
 * finish the result screen.
 */
package cn.aldevia.workgo.modules.user.presenter;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.modules.user.LoginActivity;
import cn.aldevia.workgo.modules.user.RegisterResultActivity;

public class ResetPasswordSucceedActivityPresenter extends RegisterSucceedActivityPresenter {
    public ResetPasswordSucceedActivityPresenter(RegisterResultActivity registerResultActivity) {
        super(registerResultActivity);
    }

    @Override
    public void init() {
        getView().setInfo(R.mipmap.icon_success, getString(R.string.activity_reset_password_content),
                getString(R.string.activity_reset_password_btn));
    }

    @Override
    public void onClickBtn() {
        LoginActivity.open(getContext());
    }
}
