/*
 * Wraps the home carousel as a list of rows, each with an image URL, a label and a link. Nothing
 * here sets the fields, so getRows returns null until something fills them.
 */
package cn.aldevia.workgo.modules.home.bean;

import java.util.List;

/**
 * 首页轮播图
 */
public class BannerBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String picUrl;
        private String labelName;
        private String href;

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
