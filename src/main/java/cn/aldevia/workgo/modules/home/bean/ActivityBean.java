/*
 * Holds one home-page activity entry: title, image URL, label and link. The outer class has no
 * fields of its own, and the row fields are only read through getters.
 */
package cn.aldevia.workgo.modules.home.bean;

/**
 * 首页活动
 */
public class ActivityBean {

    public static class RowsBean {
        private String activityTitle;
        private String picUrl;
        private String labelName;
        private String href;

        public String getActivityTitle() {
            return activityTitle;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getLabelName() {
            return labelName;
        }

        public String getHref() {
            return href;
        }
    }
}
