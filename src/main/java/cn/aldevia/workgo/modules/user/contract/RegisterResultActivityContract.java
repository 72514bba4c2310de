/*
 * Pairs a result screen's View, given a title, resource id and two texts, with an init-and-button
 * Presenter.
 */
package cn.aldevia.workgo.modules.user.contract;

/**
 * 注册结果界面
 */
public interface RegisterResultActivityContract {
    interface View {
        void showTitleBar(String title);

        void setInfo(int resId, String text1, String text2);
    }

    interface Presenter {
        void init();

        void onClickBtn();
    }
}
