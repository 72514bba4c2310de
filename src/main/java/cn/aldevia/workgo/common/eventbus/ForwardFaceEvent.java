/*
 * Plain mutable holder for an image address and a flag for whether forwarding worked; it does not
 * extend Event, so EventBusUtils.dispatchEvent cannot take it.
 */
package cn.aldevia.workgo.common.eventbus;

/**
 * Description: 蜂眸图片回传给云端 event
 */
public class ForwardFaceEvent {
    private String faceUrl;//图片地址
    private boolean isSuccess;//判断是否转发成功

    public ForwardFaceEvent(String faceUrl, boolean isSuccess) {
        this.faceUrl = faceUrl;
        this.isSuccess = isSuccess;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
