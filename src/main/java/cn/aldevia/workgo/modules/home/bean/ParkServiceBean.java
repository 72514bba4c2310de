/*
 * Pairs a total count with a list of services that starts empty.
 */
package cn.aldevia.workgo.modules.home.bean;

import cn.aldevia.workgo.domain.apply.Service;

import java.util.ArrayList;
import java.util.List;

public class ParkServiceBean {
    public int total;
    public List<Service> list = new ArrayList<>();
}
