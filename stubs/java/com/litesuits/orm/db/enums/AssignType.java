// Stand-in for LiteOrm (com.litesuits.orm.db.enums.AssignType), not served here: how a key gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /**
     * LiteOrm's BY_MYSELF value is absent here.
     */
    AUTO_INCREMENT
}
