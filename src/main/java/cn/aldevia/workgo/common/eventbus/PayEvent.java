/*
 * Payment callback event carrying a public mutable int type, whose only named value here is 0.
 */
package cn.aldevia.workgo.common.eventbus;

/**
 * 支付回调eventbus
 */

public class PayEvent {
    public int type;
    public static final int PAY_TYPE_MERCHANT_CODE = 0;

    public PayEvent(int type) {
        this.type = type;
    }
}
