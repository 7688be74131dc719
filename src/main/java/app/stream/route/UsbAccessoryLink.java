/*
 * Links the app to a USB accessory and exchanges framed packets with it over one file descriptor.
 * Callers locate the accessory with findAccessory, obtain permission, then call start, which opens
 * the descriptor, starts one reader thread and one writer thread, and begins a once-per-second
 * heartbeat. Every outgoing packet is an 11-byte header plus payload, placed on a shared bounded
 * queue that only WriteThread drains. ReadThread cuts incoming bytes into 512-byte frames and
 * hands each to parseUSBData, which routes the payload by its type byte to PhotoProcessor, a
 * listener or a Handler. attachDataCallback adds a second once-per-second poll that stays active
 * until detachDataCallback.
 */
package app.stream.route;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import app.control.DroneApplication;
import app.callback.AudioListener;
import app.callback.FrameListener;
import app.callback.StreamCallback;
import app.callback.VideoListener;
import app.capture.socket.PhotoProcessor;
import app.capture.socket.PhotoUtils;
import app.log.Logger;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

public class UsbAccessoryLink {

    /**
     * Read only when the singleton's sendQueue is built, so a change after the first getInstance
     * call does not resize the queue.
     */
    public static int queueCapacity = 2048;
    private static UsbAccessoryLink usbAccessoryManager;

    private UsbManager usbManager;
    private UsbAccessory accessory = null;
    private ParcelFileDescriptor fileDescriptor;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    private ReadThread accessoryReadThread;
    private WriteThread accessoryWriteThread;
    private Timer heartbeatTimer;
    private Timer streamMonitorTimer;
    /**
     * Set true in start only after both threads are running and the descriptor opened; stop clears
     * it first.
     */
    private boolean connected;

    //进行USB数据读取的控制开关, 为true时，一直循环读取
    private boolean keepReading = true;
    private boolean keepWriting = true;
    /**
     * Bounded queue between every sender (caller threads and both timers) and WriteThread; offer
     * returns false and the packet is dropped when it already holds queueCapacity entries.
     */
    private final ArrayBlockingQueue<byte[]> sendQueue = new ArrayBlockingQueue<>(queueCapacity);
    private StreamCallback dataCallback;
    /**
     * Shared by every packet builder, so packets from the heartbeat, the poll timer and callers
     * all draw from one sequence.
     */
    private int sendSeq = 0;
    private AudioListener controlCallback;
    private VideoListener cameraCallback;

    /**
     * Created on the first call and reused afterwards; the constructor also binds callbackHandler
     * to the calling thread's Looper, so the first call belongs on a thread that has one.
     */
    public static UsbAccessoryLink getInstance() {
        if (usbAccessoryManager == null)
            usbAccessoryManager = new UsbAccessoryLink();
        return usbAccessoryManager;
    }

    /**
     * Uses the application context, so the UsbManager stays valid after any Activity is gone.
     */
    private UsbAccessoryLink() {
        usbManager = (UsbManager) DroneApplication.getInstance().getSystemService(Context.USB_SERVICE);
    }

    /**
     * 处理USB数据
     *
     * @param buf
     */
    private void parseUSBData(byte[] buf) {
        // Frame layout read here is the same one createPackage writes: bytes 3-4 sequence, 5-6
        // payload length (both low byte first, as intToBytes gives them), 7 type, 8 zero, 9
        // checksum, 10 reserved, payload from byte 11.
        int seq = ByteUtils.readShortLittleEndian(new byte[]{buf[3], buf[4]}) & 0xFFFF;
        // ReadThread always passes 512-byte frames, so the length check caps the payload at 501
        // bytes; a header saying 600 would be logged and dropped rather than overrun the copy.
        int len = ByteUtils.readShortLittleEndian(new byte[]{buf[5], buf[6]}) & 0xFFFF;
        int type = ByteUtils.toUnsignedInt(buf[7]);
        if (len < 0 || len > buf.length - 11) {
            LogUtils.printInfo("丢弃异常数据", ByteUtils.bytesToHex(buf));
            return;
        }
        byte[] realData = new byte[len];
        System.arraycopy(buf, 11, realData, 0, len);

        // Only the type byte selects the route; an unlisted type is read and then ignored.
        switch (type) {
            case 0x04:
                PhotoProcessor.getInstance().submitBytes(realData);
                break;

            // Type 0x03 and type 0x0A match the two poll codes sendPollRequest can send, and both
            // reach the same dataCallback.
            case 0x03: {
                if (this.dataCallback != null)
                    this.dataCallback.onData(realData, len);
            }
            break;

            case 0x0A: {
                if (this.dataCallback != null)
                    this.dataCallback.onData(realData, len);
            }
            break;
            case 0x0E:
            case 0x0F:
                if (cameraCallback != null) {
                    cameraCallback.onVideoData(realData, type);
                }
                break;

            case 0x0B:
            case 0x0C:
                if (controlCallback != null) {
                    controlCallback.onAudioData(realData, type);
                }
                break;
            case 0x05:
                // messageHandler is cleared by stop, so until setMessageHandler runs again these
                // payloads are discarded.
                if (messageHandler != null) {
                    Message msg = Message.obtain();
                    msg.obj = realData;
                    msg.what = 2702;
                    messageHandler.sendMessage(msg);
                }
                break;
            case 0x06:
                if (messageHandler != null) {
                    Message msg = Message.obtain();
                    msg.obj = realData;
                    msg.what = 10001;
                    messageHandler.sendMessage(msg);
                }
                break;

            // Unlike the other cases, this one goes through callbackHandler so messageCallback
            // runs on that handler's Looper thread instead of ReadThread.
            case 0x11: {
                Message message = new Message();
                message.obj = realData;
                message.what = type;
                callbackHandler.sendMessage(message);
            }
            break;
            case 0x07:
                if (realData.length > 0) {
                    int status = realData[0];
                }
                break;
            case 0x09: {
                if (realData.length > 0) {
                    int mode = realData[0];
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * XOR of every payload byte; the caller keeps only the low byte. For example, {0x01, 0x03}
     * gives 0x02, and an empty payload gives 0.
     */
    private int getChecksum(byte[] bytePackage) {
        int checkSum = 0;
        for (byte b : bytePackage) {
            checkSum ^= b;
        }
        return checkSum;
    }

    private int getLength(byte[] data) {
        return data.length;
    }

    /**
     * Pre-increments, so the first packet carries 1; after 65535 the next value is 0, keeping it
     * within the two header bytes.
     */
    private int getSeqNum() {
        sendSeq++;
        if (sendSeq > 65535) {
            sendSeq = 0;
        }
        return sendSeq;
    }

    /**
     * The same 11-byte header is written by hand in sendProbe, sendKeepAlive, sendPollRequest and
     * the three trigger methods; a layout change must be made in all of them and in parseUSBData.
     */
    private byte[] createPackage(byte[] commandData, int type) {

        byte[] data = new byte[commandData.length + 11];
        data[0] = -1;
        data[1] = 86;
        data[2] = 83;

        //序号
        byte[] seqBytes = ByteUtils.intToBytes(getSeqNum());
        data[3] = seqBytes[0];
        data[4] = seqBytes[1];

        //数据长度
        byte[] lengthBytes = ByteUtils.intToBytes(getLength(commandData));
        data[5] = lengthBytes[0];
        data[6] = lengthBytes[1];

        //数据类型
        data[7] = (byte) type;
        data[8] = 0x00;

        //校验码
        data[9] = (byte) getChecksum(commandData);

        //预留位
        data[10] = 0x00;

        //数据拷贝
        System.arraycopy(commandData, 0, data, 11, commandData.length);
        return data;
    }

    /**
     * Each public send method only builds and queues a packet; nothing is written until
     * WriteThread picks it up, and nothing is sent unless start succeeded.
     */
    public void sendMainData(byte[] data) {
        byte[] commandData = createPackage(data, 5);
        sendQueue.offer(commandData);
    }

    public void sendExtraData(byte[] data) {
        byte[] commandData = createPackage(data, 6);
        sendQueue.offer(commandData);
    }

    public void sendBackGroundData(byte[] data) {
        byte[] commandData = createPackage(data, 16);
        sendQueue.offer(commandData);
    }

    public void sendSettingData(byte[] data) {
        byte[] commandData = createPackage(data, 15);
        sendQueue.offer(commandData);
    }

    public boolean hasPermission(){
        return usbManager.hasPermission(accessory);
    }
    public void sendFlyData(byte[] data) {
        byte[] commandData = createPackage(data, 12);
        sendQueue.offer(commandData);
    }

    /**
     * Keeps the first accessory whose manufacturer is exactly "vison"; if none matches, the
     * previously found accessory is left in place.
     */
    public boolean findAccessory() {
        UsbAccessory[] usbAccessories = usbManager.getAccessoryList();
        if (usbAccessories == null || usbAccessories.length == 0) {
            LogUtils.info("没有usb设备");
            return false;
        }
        boolean hasFindDevice = false;
        for (UsbAccessory usbAccessory : usbAccessories) {
            if ("vison".equals(usbAccessory.getManufacturer())) {
                accessory = usbAccessory;
                hasFindDevice = true;
                LogUtils.infoMulti("找到设备", accessory);
                break;
            }
        }
        return hasFindDevice;
    }

    /**
     * start calls stop, which sets this handler to null, so it must be set again after every
     * start.
     */
    public void setMessageHandler(Handler messageHandler) {
        this.messageHandler = messageHandler;
    }

    private Handler messageHandler;

    private FrameListener messageCallback;

    public void setStatusCallback(AudioListener statusCallback) {
        this.controlCallback = statusCallback;
    }

    public void setControlCallback(VideoListener controlCallback) {
        this.cameraCallback = controlCallback;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void requestPermission() {

        Intent intent = new Intent("com.valdelix.usb.permission");
        PendingIntent pendingIntent;
        // Above API 30 a PendingIntent must state its mutability, hence FLAG_IMMUTABLE there;
        // older releases get FLAG_ONE_SHOT instead.
        if (Build.VERSION.SDK_INT > 30) {
            pendingIntent = PendingIntent.getBroadcast(DroneApplication.getInstance(), 200, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(DroneApplication.getInstance(), 200, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        // The result arrives as a broadcast with the "com.valdelix.usb.permission" action; a receiver
        // for it must be registered by the caller.
        usbManager.requestPermission(accessory, pendingIntent);
    }


    /**
     * Calling stop first closes any earlier descriptor, streams and threads, so start can be
     * repeated safely for reconnection.
     */
    public void start() {
        stop();
        LogUtils.info("--------USB Start");
        keepWriting = true;
        keepReading = true;
        // Returns null when permission has not been granted or the accessory is gone; then no
        // threads start and connected stays false.
        fileDescriptor = usbManager.openAccessory(accessory);
        if (fileDescriptor != null) {

            FileDescriptor fd = fileDescriptor.getFileDescriptor();
            inputStream = new FileInputStream(fd);
            outputStream = new FileOutputStream(fd);
            accessoryReadThread = new ReadThread();
            accessoryWriteThread = new WriteThread();

            accessoryReadThread.start();
            accessoryWriteThread.start();

            connected = true;
            // Fires at once and then every 1000 ms, queuing one probe and one keep-alive each
            // time; stop cancels it.
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendProbe();
                    sendKeepAlive();
                }
            }, 0, 1000);
        } else {
            LogUtils.info("parcelFileDescriptor == null");
        }
    }

    /**
     * 获取图片数据
     *
     * @param dataCallback
     */
    public void attachDataCallback(StreamCallback dataCallback) {
        this.dataCallback = dataCallback;
        if (streamMonitorTimer != null) {
            streamMonitorTimer.cancel();
        }
        // Any earlier poll timer is cancelled first so repeated attaches never leave two polls
        // running; this timer is independent of start and stop.
        streamMonitorTimer = new Timer();
        streamMonitorTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendPollRequest();
            }
        }, 0, 1000);
        if (this.dataCallback != null)
            this.dataCallback.onStart();
    }

    /**
     * Flags are cleared before streams close so both loops see false once they wake; the poll
     * timer is left to detachDataCallback.
     */
    public void stop() {
        LogUtils.info("--------USB Stop");
        connected = false;
        keepWriting = false;
        keepReading = false;
        sendQueue.clear();
        messageHandler = null;
        try {
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
            // Closing the streams before interrupting is what ends a ReadThread blocked in read,
            // since interrupt alone does not wake that call.
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (accessoryReadThread != null) {
                accessoryReadThread.interrupt();
                accessoryReadThread = null;
            }

            if (accessoryWriteThread != null) {
                accessoryWriteThread.interrupt();
                accessoryWriteThread = null;
            }

            if (fileDescriptor != null) {
                LogUtils.info("--fileDescriptor.close--");
                fileDescriptor.close();
                fileDescriptor = null;
            }
        } catch (Exception e) {
            LogUtils.error("USB stop Exception=" + e.getMessage());
        }
    }

    /**
     * Fixed payloads for the probe and the two poll variants, sent as they are with no per-call
     * content.
     */
    private static final byte[] probeData = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09};
    private static final byte[] firstCameraPollPayload = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x28, 0x28};
    private static final byte[] secondCameraPollPayload = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x30, 0x30};

    /**
     * Static, so the camera choice made by selectPayloadForCamera persists across start and stop
     * and applies to the next poll tick.
     */
    private static byte[] pollPacket = firstCameraPollPayload;
    private static byte firstCameraPollCode = 0x03;
    private static byte secondCameraPollCode = 0x0A;
    private static byte pollTypeCode = firstCameraPollCode;

    /**
     * Produces the same bytes as createPackage(probeData, 0x01).
     */
    private void sendProbe() {
        byte[] packetData = new byte[probeData.length + 11];
        packetData[0] = -1;
        packetData[1] = 86;
        packetData[2] = 83;

        //序号
        byte[] seqBytes = ByteUtils.intToBytes(getSeqNum());
        packetData[3] = seqBytes[0];
        packetData[4] = seqBytes[1];

        //数据长度
        byte[] lengthBytes = ByteUtils.intToBytes(getLength(probeData));
        packetData[5] = lengthBytes[0];
        packetData[6] = lengthBytes[1];

        //数据类型
        packetData[7] = 0x01;
        packetData[8] = 0x00;

        //校验码
        packetData[9] = (byte) getChecksum(probeData);

        //预留位
        packetData[10] = 0x00;

        System.arraycopy(probeData, 0, packetData, 11, probeData.length);

        sendQueue.offer(packetData);
    }



    /**
     * Produces the same bytes as createPackage with type 0x05, the type sendMainData also uses.
     */
    private void sendKeepAlive() {
        int offset = 11;
        byte[] keepAlivePayload = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0x25, 0x25};
        byte[] frame = new byte[keepAlivePayload.length + offset];
        frame[0] = -1;
        frame[1] = 86;
        frame[2] = 83;

        //序号
        byte[] seqBytes = ByteUtils.intToBytes(getSeqNum());
        frame[3] = seqBytes[0];
        frame[4] = seqBytes[1];

        //数据长度
        byte[] lengthBytes = ByteUtils.intToBytes(getLength(keepAlivePayload));
        frame[5] = lengthBytes[0];
        frame[6] = lengthBytes[1];

        //数据类型
        frame[7] = 0x05;
        frame[8] = 0x00;

        //校验码
        frame[9] = (byte) getChecksum(keepAlivePayload);

        //预留位
        frame[10] = 0x00;

        System.arraycopy(keepAlivePayload, 0, frame, offset, keepAlivePayload.length);
        sendQueue.offer(frame);
    }

    /**
     * Reads pollPacket and pollTypeCode at send time, so a camera switch changes the very next
     * packet without restarting the timer.
     */
    private void sendPollRequest() {
        int offset = 11;
        byte[] packetData = new byte[pollPacket.length + offset];
        packetData[0] = -1;
        packetData[1] = 86;
        packetData[2] = 83;

        //序号
        byte[] seqBytes = ByteUtils.intToBytes(getSeqNum());
        packetData[3] = seqBytes[0];
        packetData[4] = seqBytes[1];

        //数据长度
        byte[] lengthBytes = ByteUtils.intToBytes(getLength(pollPacket));
        packetData[5] = lengthBytes[0];
        packetData[6] = lengthBytes[1];

        //数据类型
        packetData[7] = pollTypeCode;
        packetData[8] = 0x0;

        //校验码
        packetData[9] = (byte) getChecksum(pollPacket);

        //预留位
        packetData[10] = 0x00;

        System.arraycopy(pollPacket, 0, packetData, offset, pollPacket.length);
        sendQueue.offer(packetData);
    }

    /**
     * Any cameraIndex other than 0 selects the second payload and code 0x0A.
     */
    public void selectPayloadForCamera() {
        if (PlayInfo.cameraIndex == 0) {
            pollPacket = firstCameraPollPayload;
            pollTypeCode = firstCameraPollCode;
        } else {
            pollPacket = secondCameraPollPayload;
            pollTypeCode = secondCameraPollCode;
        }
    }

    /**
     * Stops the poll and drops the listener; replies of type 0x03 or 0x0A that arrive later are
     * ignored.
     */
    public void detachDataCallback() {
        this.dataCallback = null;
        if (streamMonitorTimer != null) {
            streamMonitorTimer.cancel();
            streamMonitorTimer = null;
        }
    }

    /**
     * The mode bytes come from PhotoUtils and travel as type 0x04.
     */
    public void sendFlagCommand(boolean isFlag) {
        byte[] packetArr = PhotoUtils.buildSetModeCommand(isFlag);
        byte[] payloadTemplate = createPackage(packetArr, 0x04);
        sendQueue.offer(payloadTemplate);
    }

    /**
     * Byte 10 is not set here but is already zero in the new array, so the result matches
     * createPackage(new byte[]{0x00}, 11).
     */
    public void sendPhotoTrigger() {
        byte[] VersionData = new byte[]{0x00};
        int packetBase = 11;
        byte[] payloadTemplate = new byte[packetBase + VersionData.length];
        payloadTemplate[0] = -1;
        payloadTemplate[1] = 86;
        payloadTemplate[2] = 83;

        //序号
        byte[] seqArr = ByteUtils.intToBytes(getSeqNum());
        payloadTemplate[3] = seqArr[0];
        payloadTemplate[4] = seqArr[1];

        //长度
        byte[] lenArr = ByteUtils.intToBytes(getLength(VersionData));
        payloadTemplate[5] = lenArr[0];
        payloadTemplate[6] = lenArr[1];

        //包类型
        payloadTemplate[7] = 11;
        //预留位

        payloadTemplate[8] = 0x00;

        //校验码
        payloadTemplate[9] = (byte) getChecksum(VersionData);

        System.arraycopy(VersionData, 0, payloadTemplate, packetBase, VersionData.length);
        sendQueue.offer(payloadTemplate);
    }

    /**
     * Same single-byte payload as sendPhotoTrigger, with type 14.
     */
    public void sendVideoTrigger() {
        byte[] VersionData = new byte[]{0x00};
        int packetBase = 11;
        byte[] payloadTemplate = new byte[packetBase + VersionData.length];
        payloadTemplate[0] = -1;
        payloadTemplate[1] = 86;
        payloadTemplate[2] = 83;

        //序号
        byte[] seqArr = ByteUtils.intToBytes(getSeqNum());
        payloadTemplate[3] = seqArr[0];
        payloadTemplate[4] = seqArr[1];

        //长度
        byte[] lenArr = ByteUtils.intToBytes(getLength(VersionData));
        payloadTemplate[5] = lenArr[0];
        payloadTemplate[6] = lenArr[1];

        //包类型
        payloadTemplate[7] = 14;
        //预留位

        payloadTemplate[8] = 0x00;

        //校验码
        payloadTemplate[9] = (byte) getChecksum(VersionData);

        System.arraycopy(VersionData, 0, payloadTemplate, packetBase, VersionData.length);

        sendQueue.offer(payloadTemplate);
    }

    /**
     * Built with only a Callback, so it uses the Looper of the thread that constructed the
     * singleton; returning false lets the Handler's own handleMessage run as well.
     */
    private final Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            byte[] data = (byte[]) message.obj;
            int type = message.what;
            if (messageCallback != null) {
                messageCallback.onFrame(data, type);
            }
            return false;
        }
    });

    /**
     * Same single-byte payload as the trigger methods, with type 13.
     */
    public void sendReset() {
        byte[] VersionData = new byte[]{0x00};
        int packetBase = 11;
        byte[] payloadTemplate = new byte[packetBase + VersionData.length];
        payloadTemplate[0] = -1;
        payloadTemplate[1] = 86;
        payloadTemplate[2] = 83;

        //序号
        byte[] seqArr = ByteUtils.intToBytes(getSeqNum());
        payloadTemplate[3] = seqArr[0];
        payloadTemplate[4] = seqArr[1];

        //长度
        byte[] lenArr = ByteUtils.intToBytes(getLength(VersionData));
        payloadTemplate[5] = lenArr[0];
        payloadTemplate[6] = lenArr[1];

        //包类型
        payloadTemplate[7] = 13;
        //预留位

        payloadTemplate[8] = 0x00;

        //校验码
        payloadTemplate[9] = (byte) getChecksum(VersionData);

        System.arraycopy(VersionData, 0, payloadTemplate, packetBase, VersionData.length);
        sendQueue.offer(payloadTemplate);
    }

    /**
     * Sole consumer of sendQueue, so packets leave in queue order; an empty queue costs a 10 ms
     * sleep per turn.
     */
    class WriteThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (keepWriting) {
                if (outputStream == null) {
                    break;
                }
                try {
                    if (sendQueue.size() > 0) {
                        // A write failure is only printed and the loop goes on, so one failed
                        // packet is lost without ending the thread.
                        outputStream.write(sendQueue.poll());
                        outputStream.flush();
                    } else {
                        sleep(10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Leftovers are discarded on exit, so queued packets never reach a later connection.
            sendQueue.clear();
        }
    }

    /**
     * An exception anywhere ends the thread for good; only a new start creates another reader.
     */
    class ReadThread extends Thread {
        @Override
        public void run() {
            try {
                // 40 KB leaves room for several 512-byte frames plus any partial frame carried
                // over from the last read.
                ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 40);
                byteBuffer.clear();
                while (keepReading) {
                    if (inputStream == null) {
                        break;
                    }
                    // New bytes are appended after any leftover kept at the head of the buffer, so
                    // split frames are joined before parsing.
                    int pos = inputStream.getChannel().read(byteBuffer);
                    if (pos <= 0) {
                        continue;
                    }
                    byteBuffer.flip();
                    // 按512字节一帧逐帧解析
                    while (true) {
                        boolean hasFrame = false;
                        // A 512-byte chunk without the three marker bytes is logged and dropped
                        // whole; the next chunk still starts 512 bytes later.
                        if (byteBuffer.remaining() >= 512) {
                            byte[] frame = new byte[512];
                            byteBuffer.get(frame);
                            if (frame[0] == -1 &&
                                    frame[1] == 86 &&
                                    frame[2] == 83) {
                                parseUSBData(frame);
                            } else {
                                LogUtils.printInfo("丢弃异常数据", ByteUtils.bytesToHex(frame));
                            }
                            hasFrame = true;
                            // When the read ended exactly on a frame boundary the buffer is reset
                            // to empty for the next read.
                            if (byteBuffer.position() == byteBuffer.limit()) {//发现了数据末尾
                                byteBuffer.clear();
                                break;
                            }
                            continue;
                        }
                        // Example: 1100 bytes read gives two frames and 76 bytes left; these move
                        // to the front with position 76, so the next read continues the third
                        // frame.
                        if (!hasFrame && byteBuffer.remaining() > 0) {//剩余不足512的数据，放到ByteBuffer的头部
                            byte[] r = new byte[byteBuffer.remaining()];
                            byteBuffer.get(r);
                            byteBuffer.clear();
                            byteBuffer.put(r);
                        }
                        break;
                    }


                }
            } catch (Exception e) {
                // Reached when the streams close during stop as well as on real read errors, so an
                // error log is expected on a normal stop.
                e.printStackTrace();
                LogUtils.error(e.getMessage());
                Logger.getInstance().log("USB接收线程异常 = " + e.getMessage());
            }
        }
    }
}
