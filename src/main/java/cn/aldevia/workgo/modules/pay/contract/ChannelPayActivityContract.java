package cn.aldevia.workgo.modules.pay.contract;

/**
 * The interface ChannelPayActivityContract
 */
public interface ChannelPayActivityContract {
    /**
     * The interface View
     */
    interface View {
        /**
         * 选择支付渠道
         */
        void selectChannelPay(String channel);

        /**
         * 设置购买信息
         */
        void setGoodInfo(String deviceUrl, String goodsName);

        /**
         * 设置输入框
         */
        void setEditText(String amount);

        /**
         * 金额
         */
        String getAmount();

        /**
         * 设置金额
         */
        void setAmount(String amount);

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
