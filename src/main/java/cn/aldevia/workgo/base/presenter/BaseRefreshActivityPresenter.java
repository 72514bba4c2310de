/*
 * Declares the two callbacks the refresh activity invokes: refreshAll on pull-down and loadMore on
 * pull-up; implementations should then call the view's finish methods.
 */
package cn.aldevia.workgo.base.presenter;

import cn.aldevia.workgo.base.activity.AbsBaseRefreshActivity;

public abstract class BaseRefreshActivityPresenter<V extends AbsBaseRefreshActivity> extends BaseActivityPresenter<V> {

    public BaseRefreshActivityPresenter(V activity) {
        super(activity);
    }

    public abstract void refreshAll();

    public abstract void loadMore();
}
