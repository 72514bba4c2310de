/*
 * Groups per-service key settings into one object with plain getters and setters. Nothing is
 * validated or filled in here, so every section starts as null and stays null unless set. Callers
 * reading one service's keys must check that section before using it, since a missing entry
 * returns null instead of an empty object.
 */
package cn.aldevia.workgo.bean;

public class AppKeyInfo {
    /**
     * Each section is an independent object; replacing one through its setter leaves the others
     * untouched.
     */
    private QqKeyInfo qq;
    private WechatKeyInfo wechat;
    private SinaKeyInfo sina;
    private YoumengKeyInfo youmeng;
    private BaiDuInfo baidu;
    private ThirdVer thirdVer;

    public QqKeyInfo getQq() {
        return qq;
    }

    public void setQq(QqKeyInfo qq) {
        this.qq = qq;
    }

    public WechatKeyInfo getWechat() {
        return wechat;
    }

    public void setWechat(WechatKeyInfo wechat) {
        this.wechat = wechat;
    }

    public SinaKeyInfo getSina() {
        return sina;
    }

    public void setSina(SinaKeyInfo sina) {
        this.sina = sina;
    }

    public YoumengKeyInfo getYoumeng() {
        return youmeng;
    }

    public void setYoumeng(YoumengKeyInfo youmeng) {
        this.youmeng = youmeng;
    }

    public BaiDuInfo getBaidu() {
        return baidu;
    }

    public void setBaidu(BaiDuInfo baidu) {
        this.baidu = baidu;
    }

    public ThirdVer getThirdVer() {
        return thirdVer;
    }

    public void setThirdVer(ThirdVer thirdVer) {
        this.thirdVer = thirdVer;
    }
}
