/*
 * Base presenter for BackTitleBarContainerActivity with no-op defaults. A zero title resource,
 * which the activity treats as leaving the title unchanged, and an empty setTitle. Subclasses
 * still supply getContainerFragment and setTitleBar.
 */
package cn.aldevia.workgo.common.list;

import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;

public abstract class AbsBackTitleBarContainerActivityPresenter extends BaseActivityPresenter<BackTitleBarContainerActivity> implements BackTitleBarContainerContract.Presenter {
    public AbsBackTitleBarContainerActivityPresenter(BackTitleBarContainerActivity activity) {
        super(activity);
    }


    @Override
    public int getTitleStrRes() {
        return 0;
    }

    @Override
    public void setTitle() {

    }
}
