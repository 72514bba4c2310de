/*
 * Plain data holder for a park section record: a park id, a section name and two time strings,
 * ctime and utime. All values are kept as given, with no parsing or checks.
 */
package cn.aldevia.workgo.modules.home.bean;

public class TopParkBean {
    private String ctime;
    private int parkId;
    private String sectionName;
    private String utime;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getParkId() {
        return parkId;
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }
}
