/*
 * Read-only holder for one headline's detail: title, subtitle, body text, picture URL and update
 * time, each returned as stored.
 */
package cn.aldevia.workgo.modules.home.activity.allTop.detail;

/**
 * 头条详情, headlineText为HTML
 */
public class TopDetailBean {
    private String headlineTitle;
    private String headlineSubtitle;
    private String headlineText;
    private String picUrl;
    private String utime;

    public String getHeadlineTitle() {
        return headlineTitle;
    }

    public String getHeadlineSubtitle() {
        return headlineSubtitle;
    }

    public String getHeadlineText() {
        return headlineText;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUtime() {
        return utime;
    }
}
