/*
 * Carries a count and a list of service items; the list starts as an empty ArrayList, not null.
 */
package cn.aldevia.workgo.modules.home.activity.parkService;

import cn.aldevia.workgo.modules.home.activity.allService.AllServiceBean;

import java.util.ArrayList;
import java.util.List;

public class CommonServiceBean {
    public int total;

    public List<AllServiceBean.ListBean> list = new ArrayList<>();

}
