/*
 * Describes one server-configured bottom navigation tab: its id, display name, target URL, and
 * icon URLs for the unselected and selected states. Values are only read through getters.
 */
package cn.aldevia.workgo.modules.home.bean;

/**
 * 服务端配置的底部导航, navigationId 2发现 3我的企业
 */
public class HomeBottomTabInfo {
    private int navigationId;
    private String navigationName;
    private String navigationUrl;
    private String iconDefaultUrl;
    private String iconChoosedUrl;

    public int getNavigationId() {
        return navigationId;
    }

    public String getNavigationName() {
        return navigationName;
    }

    public String getNavigationUrl() {
        return navigationUrl;
    }

    public String getIconDefaultUrl() {
        return iconDefaultUrl;
    }

    public String getIconChoosedUrl() {
        return iconChoosedUrl;
    }
}
