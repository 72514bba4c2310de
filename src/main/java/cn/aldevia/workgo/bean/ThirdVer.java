package cn.aldevia.workgo.bean;

/**
 * Read-only holder of an update time, kept as an unparsed string.
 */
public class ThirdVer {
    private String updateTime;

    public String getUpdateTime() {
        return updateTime;
    }
}
