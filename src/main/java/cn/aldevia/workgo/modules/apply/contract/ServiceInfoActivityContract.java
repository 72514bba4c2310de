/*
 * Declares the view and presenter roles for one service's detail screen, with its scan button and
 * more menu.
 */
package cn.aldevia.workgo.modules.apply.contract;

import cn.aldevia.workgo.domain.apply.Service;

public interface ServiceInfoActivityContract {

    interface View{
        void setInfo(Service info);
        void showLoading();
    }

    interface Presenter{
        void onClickScan();
        void showMoreMenu();
    }

}
