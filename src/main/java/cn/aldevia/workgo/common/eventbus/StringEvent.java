/*
 * String-payload event whose static constants are the type strings it is created with; newInstance
 * only forwards to the constructor.
 */
package cn.aldevia.workgo.common.eventbus;

public class StringEvent extends DataEvent<String> {
    /**
     * Unlike the other constants this key has no dotted prefix; used as a map key, as in
     * EventBusUtils, a type string matches only an equal string, so the prefix is part of each
     * key.
     */
    public static final String StringEevent = "StringEvent";

    public static final String ON_SHOWPICKER = "cn.aldevia.xwebkit.ON_SHOWPICKER";
    public static final String ON_SHOWPICKER_RESULT = "cn.aldevia.xwebkit.ON_SHOWPICKER_RESULT";
    public static final String ON_SHOWPHOTOPICKER = "cn.aldevia.xwebkit.ON_SHOWPHOTOPICKER";
    public static final String ON_SHOWPHOTOPICKER_RESULT = "cn.aldevia.xwebkit.ON_SHOWPHOTOPICKER_RESULT";
    public static final String ON_SENDXDEVICEDATA = "cn.aldevia.xwebkit.ON_SENDXDEVICEDATA";
    public static final String ON_NOTIFICATION = "cn.aldevia.xwebkit.ON_NOTIFICATION";
    public static final String ON_CLOSEWINDOWS = "cn.aldevia.xwebkit.ON_CLOSEWINDOWS";
    public static final String ON_BLE_STATUS_CHANGED = "cn.aldevia.xwebkit.ON_BLE_STATUS_CHANGED";

    public StringEvent(Object sender, String type, String args) {
        super(sender, type, args);
    }

    public static StringEvent newInstance(Object sender, String type, String args) {
        return new StringEvent(sender, type, args);
    }
}
