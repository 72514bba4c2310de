/*
 * Wraps a page of headline rows. Each row has an id, title, link, label, content type name, image
 * URL and update time.
 */
package cn.aldevia.workgo.modules.home.bean;

import java.util.List;

/**
 * 首页头条列表
 */
public class TopListBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int headlineId;
        private String headlineTitle;
        private String headlineUrl;
        private String labelName;
        private String contentTypeName;
        private String picUrl;
        private String utime;//yyyy-MM-dd HH:mm:ss

        public int getHeadlineId() {
            return headlineId;
        }

        public String getHeadlineTitle() {
            return headlineTitle;
        }

        public String getHeadlineUrl() {
            return headlineUrl;
        }

        public String getLabelName() {
            return labelName;
        }

        public String getContentTypeName() {
            return contentTypeName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        /**
         * Returns the raw time string with no parsing. Callers must convert it themselves, using
         * the pattern noted on the field.
         */
        public String getUtime() {
            return utime;
        }
    }
}
