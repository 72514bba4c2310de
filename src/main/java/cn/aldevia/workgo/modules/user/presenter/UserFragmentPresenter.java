/*
 * Binds UserFragment to BaseFragmentPresenter and declares nothing beyond the constructor.
 */
package cn.aldevia.workgo.modules.user.presenter;

import cn.aldevia.workgo.base.presenter.BaseFragmentPresenter;
import cn.aldevia.workgo.modules.user.contract.UserFragmentContract;
import cn.aldevia.workgo.modules.user.fragment.UserFragment;

public class UserFragmentPresenter extends BaseFragmentPresenter<UserFragment> implements UserFragmentContract.Presenter {

    public UserFragmentPresenter(UserFragment userFragment) {
        super(userFragment);
    }
}
