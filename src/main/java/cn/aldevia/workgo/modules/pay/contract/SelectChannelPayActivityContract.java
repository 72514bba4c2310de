package cn.aldevia.workgo.modules.pay.contract;

/**
 * The interface SelectChannelPayActivityContract
 */
public interface SelectChannelPayActivityContract {
    /**
     * The interface View
     */
    interface View {
        /**
         * 选择支付渠道
         */
        void selectChannelPay(String channel);

        /**
         * 设置支付按钮为enable
         */
        void setBtnEnabled(boolean isEnabled);
    }

    /**
     * The interface Presenter.
     */
    interface Presenter {
        /**
         * Click chanel pay.
         */
        void onClickChanelPay(String channel);

        /**
         * Click enter pay.
         */
        void onClickEnterPay();
    }
}
