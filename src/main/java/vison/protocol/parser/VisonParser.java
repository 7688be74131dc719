/*
 * Decodes Vison frames one byte per call. A frame is 0xFF 0xFE, a count byte in msgId, a byte in
 * length, msgId minus two payload bytes, then a check byte XOR-ed over msgId, length and payload.
 * parse returns the Frame only when the check matches.
 */
package vison.protocol.parser;

import com.valdelix.baselibrary.utils.LogUtils;
import vison.protocol.frame.Frame;

/**
 * vison 报文解析
 * 1：空闲 含无报头
 * 2：起始符 0xFF 0xFE
 * 3：消息 ID
 * 4：数据长度
 * 5：数据字符流
 * 6：校验码
 */
public class VisonParser extends Parser {

    enum State {
        STATE_UNINIT,
        STATE_IDLE,
        STATE_HEADER_1,
        STATE_HEADER_2,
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
                if (b == (byte) 0xFF) {
                    message = new Frame();
                    message.rawBytes.push(b);
                    state = State.STATE_HEADER_1;
                }
                return null;
            case STATE_HEADER_1:
                // Other bytes are dropped without leaving this state; for input FF FF FE, the
                // second FF is ignored and FE completes the header.
                if (b == (byte) 0xFE) {
                    message.rawBytes.push(b);
                    state = State.STATE_HEADER_2;
                }
                return null;
            case STATE_HEADER_2:
                message.rawBytes.push(b);
                message.msgId = (b & 0xFF);
                state = State.STATE_LENGTH;
                return null;
            case STATE_LENGTH:
                message.rawBytes.push(b);
                message.length = b;
                // With remains 2 the payload is msgId − 2 bytes: msgId 5 gives three, and msgId 2
                // or less goes straight to the check byte.
                state = message.isPayloadComplete(2) ? State.STATE_PAYLOAD : State.STATE_MSGID;
                return null;
            case STATE_MSGID:
                message.rawBytes.push(b);
                message.payload.put(b);
                if (message.isPayloadComplete(2)) {
                    state = State.STATE_PAYLOAD;
                }
                return null;
            case STATE_PAYLOAD:
                message.rawBytes.push(b);
                // Idle is set before verifying, so the next 0xFF always starts a fresh Frame.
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
