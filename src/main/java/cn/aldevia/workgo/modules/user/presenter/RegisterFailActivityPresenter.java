/*
 * Reuses the registration-result presenter to report a failed registration: init fills the result
 * screen with the failure text and button label, and a tap on the button does nothing.
 */
package cn.aldevia.workgo.modules.user.presenter;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.modules.user.RegisterResultActivity;

public class RegisterFailActivityPresenter extends RegisterSucceedActivityPresenter {
    public RegisterFailActivityPresenter(RegisterResultActivity registerResultActivity) {
        super(registerResultActivity);
    }

    @Override
    public void init() {
        getView().setInfo(R.mipmap.signin_sucess, getString(R.string.activity_register_fail_content),
                getString(R.string.activity_register_fail_btn));
    }

    @Override
    public void onClickBtn() {
    }
}
