/*
 * Names the database file, its tables and shared column names, with each meaning given by the
 * existing comments. The values are the literal names as stored, so renaming one means existing
 * data is no longer found under the new name.
 */
package cn.aldevia.workgo.common;

public class DbConstant {

    /**
     * 数据库名
     */
    public static final String DB_NAME = "workgo.db";

    /**
     * 用户信息表
     */
    public static final String USER_INFO = "user_info";

    /**
     * 园区信息表
     */
    public static final String PARK_INFO = "park_info";

    /**
     * 启动图
     */
    public static final String STARTDIAGRAM_INFO = "start_diagram_info";

    /**
     * 消息记录表
     */
    public static final String MESSAGE_INFO = "message_info";

    /**
     * 反馈意见类型表
     */
    public static final String FEEDBACK_TYPE_INFO = "feedback_type_info";

    /**
     * 用户id
     */
    public static final String COLUMN_USER_ID = "_userId";

    /**
     * 内容标题
     */
    public static final String COLUMN_TITLE = "title";

    /**
     * 内容
     */
    public static final String COLUMN_CONTENT = "content";

    /**
     * 消息ID
     */
    public static final String PUSH_ID = "pushId";

    /**
     * 是否已读
     */
    public static final String ISREAD = "isRead";

    /**
     * Table name in the same snake_case style as the other tables; changing it moves reads and
     * writes to a different table.
     */
    public static final String APP_KEY_INFO = "app_key_info";

}
