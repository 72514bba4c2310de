/*
 * Presenter base that holds its activity or fragment weakly and resolves a Context from it. It
 * forwards loading-dialog and finish requests to the hosting activity, and every request quietly
 * does nothing once the view is detached or collected.
 */
package cn.aldevia.workgo.base.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import cn.aldevia.workgo.base.activity.AbsBaseActivity;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V> {

    /**
     * The weak reference keeps the presenter from holding a destroyed screen in memory, and it is
     * set to null by detachView.
     */
    private WeakReference<V> viewRef;

    public BasePresenter(V view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * the activity or fragment, null once detached
     */
    public V getView() {
        // Returns null after detachView or once the view has been garbage-collected, so callers
        // must check it.
        return viewRef == null ? null : viewRef.get();
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * the activity itself, or the activity of a fragment
     */
    public Context getContext() {
        V view = getView();
        // For a fragment this is its host's context, which is null while the fragment is detached.
        if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        }
        return view instanceof Context ? (Context) view : null;
    }

    public void showLoading() {
        Context context = getContext();
        // Fragments hosted by other activity types and detached views get no loading dialog.
        if (context instanceof AbsBaseActivity) {
            ((AbsBaseActivity) context).showLoading();
        }
    }

    public void dismissLoading() {
        Context context = getContext();
        if (context instanceof AbsBaseActivity) {
            ((AbsBaseActivity) context).dismissLoading();
        }
    }

    public void finish() {
        // Finishes the activity itself, or the activity hosting the fragment.
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
