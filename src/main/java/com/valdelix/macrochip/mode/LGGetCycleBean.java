/*
 * One public field; nothing here fixes which ReceiveOk values mean accepted.
 */
package com.valdelix.macrochip.mode;

/**
 * The aircraft's answer to an orbit order.
 */
public class LGGetCycleBean {
    public int ReceiveOk;
}
