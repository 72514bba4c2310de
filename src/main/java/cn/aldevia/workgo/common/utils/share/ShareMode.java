/*
 * Holds one share's image URL, title, text, link and target platform; each setter returns this
 * object so calls can be chained. The platform is given as an integer code and stored as a Umeng
 * SHARE_MEDIA constant.
 */
package cn.aldevia.workgo.common.utils.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享的内容。
 */
public class ShareMode {
    /**
     * 分享内容的展示图片。
     */
    private String imgUrl;
    /**
     * 标题。
     */
    private String title;
    /**
     * 具体内容。
     */
    private String content;
    /**
     * 跳转链接
     */
    private String url;
    /**
     * 目标平台。
     */
    private SHARE_MEDIA platform;

    /**
     * Returns null until setPlatform has received a code from 0 to 3.
     */
    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /**
     * Maps code 0 to WEIXIN, 1 to QQ, 2 to SINA and 3 to WEIXIN_CIRCLE, so setPlatform(3) stores
     * WEIXIN_CIRCLE.
     */
    public ShareMode setPlatform(int platform) {
        // Codes outside 0 to 3 match no case, so the earlier platform, or null, is kept.
        switch (platform){
            case 0:
                this.platform = SHARE_MEDIA.WEIXIN;
                break;
            case 1:
                this.platform = SHARE_MEDIA.QQ;
                break;
            case 2:
                this.platform = SHARE_MEDIA.SINA;
                break;
            case 3:
                this.platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returning this allows chains such as setTitle(t).setUrl(u).
     */
    public ShareMode setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ShareMode setContent(String content) {
        this.content = content;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ShareMode setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ShareMode setUrl(String url) {
        this.url = url;
        return this;
    }
}
