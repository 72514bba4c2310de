/*
 * Base fragment that inflates the layout from initLayoutID, binds views to that inflated view, and
 * creates its presenter only once per fragment instance. onDestroyView unbinds the views and drops
 * the error view, while the presenter is detached only in onDestroy, so it survives the view being
 * rebuilt. The error view is created on the first showErroView call, and its reload click calls
 * onReloading.
 */
package cn.aldevia.workgo.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.aldevia.workgo.base.presenter.BaseFragmentPresenter;
import cn.aldevia.workgo.common.utils.StatusBarCompat;
import cn.aldevia.workgo.common.widget.ErrorView;

public abstract class AbsBaseFragment<P extends BaseFragmentPresenter> extends Fragment {

    /**
     * Holds the simple name of the runtime subclass, so log lines name the concrete fragment.
     */
    protected String TAG = getClass().getSimpleName();

    protected P presenter;

    /**
     * Holds the binding for the current view only, and is replaced each time onCreateView runs.
     */
    private Unbinder unbinder;
    private ErrorView errorView;

    protected abstract int initLayoutID();

    protected abstract P createPresenter();

    /**
     * called by the reload button of the error view
     */
    public void onReloading() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(initLayoutID(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // The null check keeps the same presenter when the view is rebuilt, for example after the
        // fragment returns from the back stack.
        if (presenter == null) {
            presenter = createPresenter();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The error view belonged to the old view hierarchy, so the next showErroView builds a new
        // one.
        errorView = null;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaching here rather than in onDestroyView keeps the presenter across view
            // rebuilds.
            presenter.detachView();
        }
    }

    public int getStatusBarHeight() {
        // getContext is null while the fragment is not attached to a host.
        return StatusBarCompat.getStatusBarHeight(getContext());
    }

    /**
     * shows the error view in place of view
     *
     * @param type ErrorView.TYPE_EMPTY (0), TYPE_NO_NETWORK (1) or TYPE_FAIL (2)
     */
    public void showErroView(int type, View view) {
        if (errorView == null) {
            // Created with the fragment's current context on first use after each view rebuild.
            errorView = new ErrorView(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloading();
                }
            });
        }
        errorView.show(type, view);
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.hide();
        }
    }
}
