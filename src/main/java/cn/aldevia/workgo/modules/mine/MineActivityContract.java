/*
 * Pairs a view that only displays user info with a presenter that offers navigation actions and a
 * phone call for the personal-center screen.
 */
package cn.aldevia.workgo.modules.mine;

import cn.aldevia.workgo.domain.user.UserInfo;

public interface MineActivityContract {

    interface View{
        void setUserInfo(UserInfo data);
    }

    interface Presenter {

        void goPersonal();

        void goMyOrder();

        void goAccount();

        void goPwd();

        void goSetup();

        void callPhone();
    }
}
