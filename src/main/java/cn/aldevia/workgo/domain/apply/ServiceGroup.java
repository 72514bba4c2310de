/*
 * Pairs a group name with its Service list; both are stored and returned as given, without
 * copying, and either may be null.
 */
package cn.aldevia.workgo.domain.apply;

import java.util.List;

/**
 * 服务分组
 */
public class ServiceGroup {
    private String groupName;
    private List<Service> list;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Service> getList() {
        return list;
    }

    public void setList(List<Service> list) {
        this.list = list;
    }
}
