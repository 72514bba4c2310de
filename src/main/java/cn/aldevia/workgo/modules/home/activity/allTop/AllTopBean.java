/*
 * Holds one page of headline rows, each with an id, title, summary, picture URL and update time,
 * exposed through getters only.
 */
package cn.aldevia.workgo.modules.home.activity.allTop;

import java.util.List;

/**
 * 头条列表(/fr/content-headline/list)
 */
public class AllTopBean {
    /**
     * getRows returns this list itself, which stays null until something assigns it.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int headlineId;
        private String headlineTitle;
        private String summary;
        private String picUrl;
        private String utime;

        public int getHeadlineId() {
            return headlineId;
        }

        public String getHeadlineTitle() {
            return headlineTitle;
        }

        public String getSummary() {
            return summary;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getUtime() {
            return utime;
        }
    }
}
