/*
 * Maps stored integer protocol indexes to enum constants and maps constants to display labels.
 * getProtocol scans values() in declaration order and returns null when no constant has the index,
 * so callers must check for null before using the result.
 */
package com.valdelix.gpspro.model;

public enum ProtocolEnum {
    /**
     * 协议类型，0.未识别机型
     */
    NONE(0),
    VISON(1),
    LAN_GUANG(2),
    FEI_SHA(3),
    BI_TE(4),
    LI_HUANG(5);


    private int index = 0;

    ProtocolEnum(int index) {
        this.index = index;
    }

    public static ProtocolEnum getProtocol(int index) {
        for (ProtocolEnum pe : values()) {
            if (pe.getIndex() == index) {
                return pe;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Switching on a null argument throws NullPointerException, so a null from getProtocol must
     * not be passed straight here. NONE and any constant without its own case get the default
     * label.
     */
    public static String getProtocoString(ProtocolEnum pe) {
        switch (pe) {
            case LAN_GUANG:
                return "云帆";
            case VISON:
                return "星河";
            case FEI_SHA:
                return "海岳";
            case BI_TE:
                return "松林";
            case LI_HUANG:
                return "远山";
            default:
                return "无";
        }
    }
}
