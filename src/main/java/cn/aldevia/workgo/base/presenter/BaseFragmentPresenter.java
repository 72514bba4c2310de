/*
 * Presenter whose view type is bound to AbsBaseFragment, and which adds nothing else to
 * BasePresenter.
 */
package cn.aldevia.workgo.base.presenter;

import cn.aldevia.workgo.base.fragment.AbsBaseFragment;

public class BaseFragmentPresenter<V extends AbsBaseFragment> extends BasePresenter<V> {

    public BaseFragmentPresenter(V fragment) {
        super(fragment);
    }
}
