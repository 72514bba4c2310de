/*
 * Hosts the fragment_me layout and binds it to a UserFragmentPresenter created with this fragment
 * as its view, leaving all behavior to the base class and presenter.
 */
package cn.aldevia.workgo.modules.user.fragment;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.fragment.AbsBaseFragment;
import cn.aldevia.workgo.modules.user.contract.UserFragmentContract;
import cn.aldevia.workgo.modules.user.presenter.UserFragmentPresenter;

public class UserFragment extends AbsBaseFragment<UserFragmentPresenter> implements UserFragmentContract.View {

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_me;
    }

    @Override
    protected UserFragmentPresenter createPresenter() {
        return new UserFragmentPresenter(this);
    }

}
