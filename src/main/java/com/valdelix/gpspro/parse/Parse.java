/*
 * Base class whose factory-info code subclasses such as VisonParse emit.
 */
package com.valdelix.gpspro.parse;

public class Parse {

    public static final int TYPE_FACTORY_CODE = 0x3e8;//出厂信息

}
