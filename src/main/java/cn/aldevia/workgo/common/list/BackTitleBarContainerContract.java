/*
 * Contract pairing the container activity with its presenter. The view exposes its frame and title
 * hooks. The presenter supplies the title resource, the title-bar setup and the list fragment to
 * host.
 */
package cn.aldevia.workgo.common.list;

import android.widget.FrameLayout;
import android.widget.TextView;

import cn.aldevia.workgo.common.widget.BackTitleBar;

public interface BackTitleBarContainerContract {

    interface View {

        FrameLayout getContainer();

        void setTitle();

        void setTitleBar(BackTitleBar backTitleBar, TextView title);

        void replaceFragment();
    }

    interface Presenter {

        int getTitleStrRes();

        void setTitle();

        RefreshAndLoadMoreFragment getContainerFragment();

        void setTitleBar(BackTitleBar backTitleBar, TextView title);
    }
}
