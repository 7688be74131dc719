/*
 * Assembles a 16-byte circle-flight frame and sends it over UDP once per subscription. The frame
 * takes its position, speed, altitude and count from fixed constants and its radius from the
 * constructor, and ends with an XOR checksum. Subscribers receive only completion, never an item.
 */
package com.valdelix.gpspro.rx.languang;

import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Builds and sends one circle-flight frame per subscription, then completes the emitter without
 * emitting any item.
 */
public class LgAroundOnSubscribe implements ObservableOnSubscribe<Integer> {
    private int CircleRadius;

    public LgAroundOnSubscribe(int CircleRadius) {
        this.CircleRadius = CircleRadius;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
        byte[] pointCmd = new byte[16];
        pointCmd[0] = 104;// frame start
        pointCmd[1] = 3;// circle flight command
        // Byte 2 equals the twelve payload bytes placed between index 3 and the checksum at index
        // 15.
        pointCmd[2] = 12;

        LGCycleBean cycleBean = new LGCycleBean();
        cycleBean.CircleGpsLon = 1.1389006E09F;
        cycleBean.CircleGpsLat = 2.2560704E08F;
        cycleBean.CircleSpeed = 4;
        cycleBean.CircleAltitude = 10;
        // The int is narrowed to short, so radii above 32767 wrap to negative values.
        cycleBean.CircleRadius = (short) CircleRadius;
        cycleBean.CircleNumber = 0;
        byte[] circleCmd = LGDataUtils.convertCycle(cycleBean);
        // The converted payload is copied in from index 3. A result longer than 13 bytes throws,
        // and a 13th byte would be overwritten by the checksum.
        System.arraycopy(circleCmd, 0, pointCmd, 3, circleCmd.length);

        // The checksum is the XOR of every byte from index 1 to 14, leaving out the frame start.
        // The header alone gives 3 ^ 12 = 15 before the payload bytes are folded in.
        byte b = (byte) (pointCmd[1] ^ pointCmd[2] ^ pointCmd[3] ^ pointCmd[4] ^ pointCmd[5] ^ pointCmd[6] ^ pointCmd[7]
                ^ pointCmd[8] ^ pointCmd[9] ^ pointCmd[10] ^ pointCmd[11] ^ pointCmd[12] ^ pointCmd[13] ^ pointCmd[14]);
        pointCmd[15] = b;

        MyApplication.getInstance().sendUdpToDevice(pointCmd);
        e.onComplete();
    }
}
