/*
 * Holds a payment outcome: a result string such as one of the RESULT_ constants, an error message
 * and an extra message. All three are set once in the constructor and only read afterwards.
 */
package cn.aldevia.workgo.domain.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PayResult {
    /**
     * 支付成功
     */
    public static final String RESULT_SUCCESS = "success";
    /**
     * 支付失败
     */
    public static final String RESULT_FAIL = "fail";
    /**
     * 支付取消
     */
    public static final String RESULT_CANCEL = "cancel";
    /**
     * 调用无效
     */
    public static final String RESULT_INVALID = "invalid";
    
    /**
     * Source-retained marker for strings that take a RESULT_ value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultType {}

    private String result;
    private String errorMsg;
    private String extraMsg;

    /**
     * Stores the arguments as given without checking them, so any of them may be null.
     */
    public PayResult(String result, String errorMsg, String extraMsg) {
        this.result = result;
        this.errorMsg = errorMsg;
        this.extraMsg = extraMsg;
    }

    public String getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getExtraMsg() {
        return extraMsg;
    }
}
