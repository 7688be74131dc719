/*
 * Decodes LanGuang frames one byte per call. A frame is 0x58, a byte stored unsigned in length, a
 * count byte in msgId, that many payload bytes, then a check byte. parse returns the Frame only
 * when the XOR over msgId, length and payload matches.
 */
package vison.protocol.parser;

import com.valdelix.baselibrary.utils.LogUtils;
import vison.protocol.frame.Frame;

/**
 * LanGuang 报文解析
 * 1：空闲 含无报头
 * 2：起始符X
 * 3：数据长度
 * 4：消息ID
 * 5：字符流
 * 6：校验码
 */
public class LanGuangParser extends Parser {

    enum State {
        STATE_UNINIT,
        STATE_IDLE,
        STATE_HEADER,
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
                // Any other byte while idle is discarded, which resynchronises after noise or a
                // failed frame.
                if (b == 0x58) {
                    message = new Frame();
                    message.rawBytes.push(b);
                    state = State.STATE_HEADER;
                }
                return null;
            case STATE_HEADER:
                message.rawBytes.push(b);
                message.length = (b & 0xFF);
                state = State.STATE_MSGID;
                return null;
            case STATE_MSGID:
                message.rawBytes.push(b);
                message.msgId = (b & 0xFF);
                // With remains 0 the payload is exactly msgId bytes; for example, 3 means three
                // payload bytes before the check byte.
                state = message.isPayloadComplete(0) ? State.STATE_PAYLOAD : State.STATE_LENGTH;
                return null;
            case STATE_LENGTH:
                message.rawBytes.push(b);
                message.payload.put(b);
                if (message.isPayloadComplete(0)) {
                    state = State.STATE_PAYLOAD;
                }
                return null;
            case STATE_PAYLOAD:
                message.rawBytes.push(b);
                // Idle is set first, so the parser restarts either way; on failure message still
                // holds the rejected frame.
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
