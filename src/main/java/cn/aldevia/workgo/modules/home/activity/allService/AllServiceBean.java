/*
 * Models a named group of services and the services in it, each with display fields, a service
 * mode and two public fields set by an adapter. Services compare equal by serviceId alone, so
 * lookups such as contains match the same service across groups and lists.
 */
package cn.aldevia.workgo.modules.home.activity.allService;

import java.util.List;

/**
 * 服务分组(/fr/park/services-group)
 */
public class AllServiceBean {
    private String groupName;
    /**
     * Stored and returned as is; it stays null until set.
     */
    private List<ListBean> list;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * The only field that equals and hashCode use.
         */
        private int serviceId;
        private String serviceName;
        private String serviceDescript;
        private String serviceIcon;
        private String serviceIntroPic;
        private String serviceUrl;
        private String labelName;
        private int serviceMode;//1原生 2 H5

        //编辑常用服务时的状态, 由适配器设置
        public int status;
        //0服务 1占位项
        public int type;

        public int getServiceId() {
            return serviceId;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getServiceDescript() {
            return serviceDescript;
        }

        public String getServiceIcon() {
            return serviceIcon;
        }

        public String getServiceIntroPic() {
            return serviceIntroPic;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public String getLabelName() {
            return labelName;
        }

        public int getServiceMode() {
            return serviceMode;
        }

        // the same service in the groups and in the common list (ServiceListAdapter: contains)
        @Override
        public boolean equals(Object o) {
            // E.g. two beans with serviceId 7 but different names or status count as equal.
            return o instanceof ListBean && ((ListBean) o).serviceId == serviceId;
        }

        @Override
        public int hashCode() {
            // Matches equals, since equal ids give equal hashes, so hash-based sets and maps treat
            // such beans as one service.
            return serviceId;
        }
    }
}
