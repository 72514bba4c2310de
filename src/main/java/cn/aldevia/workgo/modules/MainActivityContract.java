/*
 * Declares a view and presenter contract for the main screen: the view swaps fragments and resizes
 * a scan view, and the presenter reacts to tab clicks.
 */
package cn.aldevia.workgo.modules;

import cn.aldevia.workgo.base.fragment.AbsBaseFragment;

public interface MainActivityContract {
    interface View{
        void switchFragment(AbsBaseFragment from, AbsBaseFragment to);
        void showNarrowScanView();
        void showEnlargeScanView();
    }

    interface Presenter{
        void init();
        void onClickApplyTab();
        void onClickMe();
        void onClickScanTab();
    }
}
