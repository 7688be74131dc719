/*
 * Routes received frames by the type byte at index 3. Relay support and relay version replies go
 * to the RelayStateMachine singleton, which only caches them. Four other types are forwarded to
 * the DataCallback as a numeric code with one payload byte. dispatch checks neither length nor
 * header itself, so running isValidFrame on a frame before it is passed here guarantees indices 0
 * to 4.
 */
package app.protocol.dispatch;

import app.callback.DataCallback;
import app.protocol.relay.RelayStateMachine;

/**
 * 消息分发器。
 * 根据收到的数据帧类型，将结果分发给上层回调和内部状态机。
 */
public class MessageDispatcher {

    /**
     * 分发数据帧到对应的处理逻辑。
     *
     * @param callback 数据回调，收到有效响应时通知上层
     * @param data     完整帧数据
     */
    public static void dispatch(DataCallback callback, byte[] data) {
        // An unknown type falls through to default and causes no callback or state change.
        switch (data[3]) {
            case 0x06: // 中继支持查询响应
                RelayStateMachine.getInstance().parseRelaySupport(data);
                break;
            case 0x15:
                // Type 0x15 takes its payload from index 5, so the frame must be at least six
                // bytes, one more than isValidFrame requires; the other forwarded types read index
                // 4.
                if (callback != null) {
                    callback.onDataReceived(4039, new byte[]{data[5]});
                }
                break;
            case 0x16:
                if (callback != null) {
                    callback.onDataReceived(4041, new byte[]{data[4]});
                }
                break;
            case 0x25: // 中继版本响应
                RelayStateMachine.getInstance().parseRelayVersion(data);
                break;
            case 0x28:
                if (callback != null) {
                    callback.onDataReceived(4040, new byte[]{data[4]});
                }
                break;
            case 0x07:
                if (callback != null) {
                    callback.onDataReceived(4038, new byte[]{data[4]});
                }
                break;
            default:
                // 未识别的消息类型，忽略
                break;
        }
    }

    /**
     * 检查帧头是否有效。
     *
     * @param data 待检查的数据
     * @return true 表示帧头有效（长度至少 5，以 0xFF 0x53 0x54 开头）
     */
    public static boolean isValidFrame(byte[] data) {
        // The cast to byte is needed for 0xFF because Java bytes are signed and would never equal
        // the int 255.
        return data.length >= 5
                && data[0] == (byte) 0xFF
                && data[1] == (byte) 0x53
                && data[2] == (byte) 0x54;
    }
}
