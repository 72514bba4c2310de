/*
 * Holds the single about-us text string, read and written through a plain getter and setter.
 */
package cn.aldevia.workgo.domain;

/**
 * 关于我们实体类
 *
 */

public class AboutUs {

    /**
     * aboutUs : 关于我们
     */

    private String aboutUs;

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }
}
