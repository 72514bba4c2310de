/*
 * Declares the view and presenter roles for the service list screen. The presenter refreshes data
 * and handles taps on a service, and the view shows service groups, loading and failure states,
 * and the title's opacity.
 */
package cn.aldevia.workgo.modules.apply.contract;

import cn.aldevia.workgo.domain.apply.Service;
import cn.aldevia.workgo.domain.apply.ServiceGroup;

import java.util.List;

public interface ServiceActivityContract {

    interface View{
        void notifyItemData(int position);
        void resetData(List<ServiceGroup> serviceGroupList);
        void showLoading();
        void closeLoading();
        void showLoadFail();
        void setTitleAlpha(float alpha);
    }

    interface Presenter{
        void refresh();
        void onClickApply(Service item);
    }

}
