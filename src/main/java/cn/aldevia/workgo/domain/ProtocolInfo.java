/*
 * Carries a user-registration agreement as three independent strings (title, summary and url),
 * each with its own accessor and no checks.
 */
package cn.aldevia.workgo.domain;

/**
 * 用户注册协议
 */

public class ProtocolInfo {
    private String protocolTitle;
    private String protocolSummary;
    /**
     * Kept as a plain string; nothing here checks that it is a well-formed address.
     */
    private String url;

    public String getProtocolTitle() {
        return protocolTitle;
    }

    public void setProtocolTitle(String protocolTitle) {
        this.protocolTitle = protocolTitle;
    }

    public String getProtocolSummary() {
        return protocolSummary;
    }

    public void setProtocolSummary(String protocolSummary) {
        this.protocolSummary = protocolSummary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
