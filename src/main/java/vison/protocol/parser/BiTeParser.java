/*
 * Decodes BiTe frames one byte per call. A frame is 0x42 0x54, one byte kept only in rawBytes, a
 * count byte stored in msgId, a byte stored in length, msgId payload bytes, then a check byte.
 * parse returns the Frame only when that check byte verifies and returns null on every other call.
 */
package vison.protocol.parser;

import com.valdelix.baselibrary.utils.LogUtils;
import vison.protocol.frame.Frame;

/**
 * BiTe 报文解析
 * 1：空闲 含无报头
 * 2：起始符
 * 3：方向码
 * 4：消息ID
 * 5：数据长度
 * 6：字符流
 * 7：校验码
 */
public class BiTeParser extends Parser {

    enum State {
        STATE_UNINIT,
        STATE_IDLE,
        STATE_HEADER_1,
        STATE_HEADER_2,
        STATE_DIRECTION,
        STATE_LENGTH,
        STATE_MSGID,
        STATE_PAYLOAD
    }

    private State state = State.STATE_UNINIT;

    @Override
    public Frame parse(byte b) {
        switch (state) {
            case STATE_UNINIT:
            case STATE_IDLE:
                if (b == 0x42) {
                    message = new Frame();
                    message.rawBytes.push(b);
                    state = State.STATE_HEADER_1;
                }
                return null;
            case STATE_HEADER_1:
                // Other bytes are dropped and the state stays, so the parser keeps waiting for
                // 0x54 instead of going back to idle.
                if (b == 0x54) {
                    message.rawBytes.push(b);
                    state = State.STATE_HEADER_2;
                }
                return null;
            case STATE_HEADER_2:
                message.rawBytes.push(b);
                state = State.STATE_DIRECTION;
                return null;
            case STATE_DIRECTION:
                message.rawBytes.push(b);
                message.msgId = (b & 0xFF);
                state = State.STATE_LENGTH;
                return null;
            case STATE_LENGTH:
                message.rawBytes.push(b);
                message.length = b;
                // A count of 0 skips straight to the check byte.
                state = message.isPayloadComplete(0) ? State.STATE_PAYLOAD : State.STATE_MSGID;
                return null;
            case STATE_MSGID:
                message.rawBytes.push(b);
                message.payload.put(b);
                if (message.isPayloadComplete(0)) {
                    state = State.STATE_PAYLOAD;
                }
                return null;
            case STATE_PAYLOAD:
                message.rawBytes.push(b);
                // Idle is set before verifying, so the next 0x42 starts a new frame whether or not
                // this one passed.
                state = State.STATE_IDLE;
                if (message.verify(b)) {
                    return message;
                } else {
                    LogUtils.debug("校验失败，数据错误");
                }
        }
        return null;
    }
}
