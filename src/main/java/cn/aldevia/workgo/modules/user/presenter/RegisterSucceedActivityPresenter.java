/*
 * Fills RegisterResultActivity for a successful registration. init sets the success icon, message
 * and button label, and the button opens PerfectUserInfoActivity and then finishes the result
 * screen. Other result presenters extend this class and override both methods.
 */
package cn.aldevia.workgo.modules.user.presenter;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.modules.user.PerfectUserInfoActivity;
import cn.aldevia.workgo.modules.user.RegisterResultActivity;
import cn.aldevia.workgo.modules.user.contract.RegisterResultActivityContract;

public class RegisterSucceedActivityPresenter extends BaseActivityPresenter<RegisterResultActivity> implements RegisterResultActivityContract.Presenter {
    public RegisterSucceedActivityPresenter(RegisterResultActivity registerResultActivity) {
        super(registerResultActivity);
    }

    @Override
    public void init() {
        getView().setInfo(R.mipmap.icon_success, getString(R.string.activity_register_succeed_content),
                getString(R.string.activity_register_succeed_btn));
    }

    @Override
    public void onClickBtn() {
        // The next screen is opened before this one finishes, so the user leaves the result screen
        // for the profile form.
        PerfectUserInfoActivity.open(getContext());
        getView().supportFinishAfterTransition();
    }
}
