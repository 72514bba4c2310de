// Stand-in for LiteOrm (com.litesuits.orm): who assigns the primary key.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** the app sets the key */
    BY_MYSELF,
    /** SQLite assigns it when the field is 0 */
    AUTO_INCREMENT
}
