/*
 * Maps a share-target constant to a display label and an icon resource id. Both are filled once in
 * setType, so the getters only read cached values.
 */
package cn.aldevia.workgo.domain.h5;

import cn.aldevia.workgo.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareInfo {
    /*微信好友*/
    public static final int TYPE_WECHAT = 0;
    /*QQ*/
    public static final int TYPE_QQ = 1;
    /*微博*/
    public static final int TYPE_WEIBO = 2;
    /*朋友圈*/
    public static final int TYPE_WECHAT_FRIENDS = 3;
    /**
     * Source-retained marker placed on int parameters that take one of the TYPE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {}
    
    private int type;
    private String platform;
    private int platformDrawableResId;

    /**
     * Delegates to setType so a new instance has its label and icon filled for any of the four
     * known types.
     */
    public ShareInfo(@ShareType int type) {
        setType(type);
    }
    
    /**
     * The switch sets platform and platformDrawableResId together. A value outside 0..3 stores
     * type but leaves both fields unchanged, which is null and 0 on a fresh object.
     */
    public void setType(@ShareType int type) {
        this.type = type;
        switch (type) {
            case TYPE_WECHAT:
                platform = "微信";
                platformDrawableResId = R.mipmap.share_wecat;
                break;
            case TYPE_QQ:
                platform = "QQ";
                platformDrawableResId = R.mipmap.share_qq;
                break;
            case TYPE_WEIBO:
                platform = "微博";
                platformDrawableResId = R.mipmap.share_weibo;
                break;
            case TYPE_WECHAT_FRIENDS:
                platform = "朋友圈";
                platformDrawableResId = R.mipmap.share_circie;
                break;
        }
    }

    public String getPlatform() {
        return platform;
    }

    public int getPlatformDrawableResId() {
        return platformDrawableResId;
    }
}
