/*
 * Holds an int code, one of the constants 0 to 5 choosing a refresh or close action, plus an
 * optional payload of any type; it does not extend Event, so EventBusUtils.dispatchEvent cannot
 * take it.
 */
package cn.aldevia.workgo.common.eventbus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MainFragmentEvent {

    public static final int TYPE_REFRESH_PARK_SERVICE=0;//刷新车场服务
    public static final int TYPE_REFRESH_BLEDEVICE=1;//刷新蓝牙设备
    public static final int TYPE_REFRESH_MESSAGE=2;//刷新消息
    public static final int TYPE_REFRESH_ALL=3;//刷新全部
    public static final int TYPE_CLOSE_FIND_SERVICE=4;//出入场服务关闭事件
    public static final int TYPE_CHANGE_PARK_REFRESH=5;//切换车场刷新
    @Retention(RetentionPolicy.SOURCE)
    @interface EventType {

    }

    private int type;
    private Object data;

    /**
     * Leaves data null, so getData returns null for events built this way.
     */
    public MainFragmentEvent(int type) {
        this.type = type;
    }

    public MainFragmentEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
