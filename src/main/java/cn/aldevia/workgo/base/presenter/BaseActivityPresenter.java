/*
 * Presenter base bound to an activity view; both string helpers delegate to that view's resources,
 * so subclasses can read text without holding their own Context.
 */
package cn.aldevia.workgo.base.presenter;

import cn.aldevia.workgo.base.activity.AbsBaseActivity;

public class BaseActivityPresenter<V extends AbsBaseActivity> extends BasePresenter<V>{

    /**
     * Evaluated per instance, so it holds the concrete subclass's full name.
     */
    protected String TAG = getClass().getName();

    public BaseActivityPresenter(V activity) {
        super(activity);
    }

    protected String getString(int stringRes){
        return getView().getString(stringRes);
    }

    protected String getString(int stringRes, Object... formatArgs){
        return getView().getString(stringRes, formatArgs);
    }
}
