/*
 * Fills the shared result view with the bind-success icon, text and button label. The button opens
 * PerfectUserInfoActivity and then finishes this result screen.
 */
package cn.aldevia.workgo.modules.user.presenter;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.modules.user.PerfectUserInfoActivity;
import cn.aldevia.workgo.modules.user.RegisterResultActivity;

public class BindSucceedActivityPresenter extends RegisterSucceedActivityPresenter{

    public BindSucceedActivityPresenter(RegisterResultActivity view) {
        super(view);
    }

    @Override
    public void init() {
        getView().setInfo(R.mipmap.icon_success, getString(R.string.bind_success_content), getString(R.string.begain));
    }

    @Override
    public void onClickBtn() {
        PerfectUserInfoActivity.open(getContext());
        // Finishing after the new screen opens means back navigation does not return here.
        getView().supportFinishAfterTransition();
    }
}
