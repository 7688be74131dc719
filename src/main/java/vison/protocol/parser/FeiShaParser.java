/*
 * Decodes FeiSha frames one byte per call. A frame is 0xA5, one byte kept only in rawBytes, a byte
 * stored in length, a count byte in msgId, that many payload bytes, a check byte, then 0x5A. The
 * XOR covers msgId, length and payload but not the start, unparsed or end bytes, and a Frame is
 * returned only when both the check and the end byte pass.
 */
package vison.protocol.parser;

import com.valdelix.baselibrary.utils.LogUtils;
import vison.protocol.frame.Frame;

/**
 * FeiSha 报文解析
 * 1：空闲 含无报头
 * 2：起始符 0xA5
 * 3：未解析字节
 * 4：数据长度
 * 5：消息ID
 * 6：字符流
 * 7：校验码
 * 8：结束符
 */
public class FeiShaParser extends Parser {

    enum State {
        STATE_UNINIT,
        STATE_IDLE,
        STATE_START,
        STATE_SUM_LENGTH,
        STATE_MSGID,
        STATE_LENGTH,
        STATE_PAYLOAD,
        STATE_END
    }

    private State state = State.STATE_UNINIT;

    @Override
    public Frame parse(byte b) {
        switch (state) {
            case STATE_UNINIT:
            case STATE_IDLE:
                if (b == (byte) 0xA5) {
                    message = new Frame();
                    message.rawBytes.push(b);
                    state = State.STATE_START;
                }
                return null;
            case STATE_START:
                message.rawBytes.push(b);
                state = State.STATE_SUM_LENGTH;
                return null;
            case STATE_SUM_LENGTH:
                message.rawBytes.push(b);
                message.length = b;
                state = State.STATE_MSGID;
                return null;
            case STATE_MSGID:
                message.rawBytes.push(b);
                message.msgId = (b & 0xFF);
                // Example: a count of 2 collects two payload bytes in STATE_LENGTH, while a count
                // of 0 goes straight to the check byte.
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
                if (message.verify(b)) {
                    state = State.STATE_END;
                } else {
                    state = State.STATE_IDLE;
                    LogUtils.debug("校验失败，数据错误");
                    // After a failed check the end byte is not awaited; it is read as an idle byte
                    // and ignored.
                    return null;
                }
                return null;
            case STATE_END:
                message.rawBytes.push(b);
                // Idle is set before the end byte is tested, so a wrong end byte still closes the
                // frame.
                state = State.STATE_IDLE;
                if (b == (byte) 0x5A) {
                    return message;
                }
                return null;
        }
        return null;
    }

}
