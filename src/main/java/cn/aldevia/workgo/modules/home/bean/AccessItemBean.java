/*
 * Holds one access entry as plain fields with getters and setters: a code, content, description,
 * numeric id and URL. There are no checks or logic, so any value, including null strings, is
 * stored as given.
 */
package cn.aldevia.workgo.modules.home.bean;

public class AccessItemBean {
    private String accessCode;
    private String accessContent;
    private String accessDesc;
    /**
     * Defaults to 0 when never set.
     */
    private long accessId;
    private String accessUrl;

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getAccessContent() {
        return accessContent;
    }

    public void setAccessContent(String accessContent) {
        this.accessContent = accessContent;
    }

    public String getAccessDesc() {
        return accessDesc;
    }

    public void setAccessDesc(String accessDesc) {
        this.accessDesc = accessDesc;
    }

    public long getAccessId() {
        return accessId;
    }

    public void setAccessId(long accessId) {
        this.accessId = accessId;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }
}
