/*
 * Fragment counterpart of the refresh activity presenter; each subclass must supply refreshAll and
 * loadMore for its AbsBaseRefreshFragment view, usually restarting and extending paging.
 */
package cn.aldevia.workgo.base.presenter;

import cn.aldevia.workgo.base.fragment.AbsBaseRefreshFragment;

public abstract class BaseRefreshFragmentPresenter<V extends AbsBaseRefreshFragment> extends BaseFragmentPresenter<V> {

    public BaseRefreshFragmentPresenter(V fragment) {
        super(fragment);
    }

    public abstract void refreshAll();

    public abstract void loadMore();
}
