/*
 * Read-only pair of a needAuth flag and an openId, which default to false and null when unset.
 */
package cn.aldevia.workgo.domain.pay;

/**
 * 支付授权信息
 */
public class PayAuth {
    private boolean needAuth;
    private String openId;

    public boolean isNeedAuth() {
        return needAuth;
    }

    public String getOpenId() {
        return openId;
    }
}
