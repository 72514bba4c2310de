/*
 * Carries a QR scan result string in a public mutable field.
 */
package cn.aldevia.workgo.common.eventbus;

public class ScanQrcodeResultEvent {
    public String result;

    public ScanQrcodeResultEvent(String result) {
        this.result = result;
    }
}
