/*
 * Exposes a merchant name through a getter only; with no setter it stays null unless filled from
 * outside.
 */
package cn.aldevia.workgo.domain.pay;

/**
 * 商户收款码信息
 */
public class MerchantCodeInfo {
    private String merchantName;

    public String getMerchantName() {
        return merchantName;
    }
}
