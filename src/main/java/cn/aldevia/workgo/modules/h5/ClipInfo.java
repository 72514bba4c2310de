/*
 * Plain holder for a url string and a workgo_flag string, read and written through getters and
 * setters without checks.
 */
package cn.aldevia.workgo.modules.h5;

public class ClipInfo {
    private String url;
    private String workgo_flag;

    public String getWorkgo_flag() {
        return workgo_flag;
    }

    public void setWorkgo_flag(String workgo_flag) {
        this.workgo_flag = workgo_flag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
