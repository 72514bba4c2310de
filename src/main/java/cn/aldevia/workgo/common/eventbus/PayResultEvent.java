/*
 * Carries a payment result string in a public mutable field.
 */
package cn.aldevia.workgo.common.eventbus;

public class PayResultEvent {
    public String result;

    public PayResultEvent(String result) {
        this.result = result;
    }
}
