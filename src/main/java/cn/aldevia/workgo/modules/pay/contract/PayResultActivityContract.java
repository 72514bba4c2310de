package cn.aldevia.workgo.modules.pay.contract;

/**
 * The interface PayResultActivityContract
 */
public interface PayResultActivityContract {
    /**
     * The interface View
     */
    interface View {

        /**
         * resId is the status icon. The strings are the status text, the amount, its subtitle and
         * the button title.
         */
        void setInfo(int resId, String status, String amount, String amountSubTitle, String btnTitle);

        /**
         * Sets bar title.
         */
        void setBarTitle(String title);
    }

    /**
     * The interface Presenter.
     */
    interface Presenter {
        /**
         * Init
         */
        void init();

        /**
         * Click Btn
         */
        void onClickBtn();
    }
}
