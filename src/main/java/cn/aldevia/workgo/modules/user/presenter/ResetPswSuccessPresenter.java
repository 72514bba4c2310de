/*
 * Adds nothing of its own; it only passes the activity to BaseActivityPresenter.
 */
package cn.aldevia.workgo.modules.user.presenter;

import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;

public class ResetPswSuccessPresenter extends BaseActivityPresenter {

    public ResetPswSuccessPresenter(AbsBaseActivity activity) {
        super(activity);
    }

}
