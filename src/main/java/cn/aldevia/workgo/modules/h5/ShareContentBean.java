/*
 * Read-only holder for the title, URL and description that a web page supplies for sharing.
 */
package cn.aldevia.workgo.modules.h5;

/**
 * H5页面传来的分享内容
 */
public class ShareContentBean {
    private String title;
    private String url;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
