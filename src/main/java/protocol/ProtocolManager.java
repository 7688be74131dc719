/*
 * Holds the protocol the app speaks, detected from the first bytes of incoming data;
 * CommandDispatcher reads it through the is checks. detectProtocol sets it and then stores its
 * name under the key "protocol". Until a detection matches it stays NONE, and isSupported returns
 * false.
 */
package protocol;

import android.content.Context;

import app.control.DroneApplication;
import com.valdelix.baselibrary.utils.ByteUtils;
import app.flight.log.FlightLog;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SpUtils;

/**
 * 协议管理器
 */
public class ProtocolManager {

    /**
     * Starts as NONE, and only detectProtocol changes it.
     */
    private ProtocolType protocol = ProtocolType.NONE;


    private static ProtocolManager instance = null;




    private ProtocolManager(){

    }

    public static ProtocolManager getInstance(){
        if(instance == null){
            instance = new ProtocolManager();
        }

        return instance;
    }


    /**
     * 根据数据包头判断协议类型并保存。
     * 如果返回0xFFFE则使用VISON协议
     */
    public void detectProtocol(byte[] data){
        // An empty array throws here. The checks run in order and stop at the first match, so data
        // that fits more than one prefix gets the earlier protocol.
        if(data[0] == (byte) 0xFF && data[1]== (byte) 0xFE){
            protocol = ProtocolType.VISON;
        }else if(data[0] == 0x5A && data[1] == 0x60){
            protocol = ProtocolType.LI_HUANG;
        }else if(data[0] == 0x58){
            protocol = ProtocolType.LAN_GUANG;
        }else if(data[0] == (byte)0xA5){
            // FeiSha needs the unsigned length in byte 1 to fit within the data and the last byte
            // of that length to be 0x5A. For example, a packet A5 1E with 30 bytes is checked at
            // data[29]. If either test fails, nothing is set.
            int len = ByteUtils.toUnsignedInt(data[1]);
            if(len > 0 && len <= data.length){
                byte[] newdata = new byte[len];
                System.arraycopy(data,0,newdata,0,newdata.length);
                if(newdata[newdata.length-1] == 0x5a){
                    protocol = ProtocolType.FEI_SHA;
                }
            }
        }else if(data.length >= 7 && data[0] == 0x42 && data[1] == 0x54 && data[2] == 0x3e){
            protocol = ProtocolType.BI_TE;
        }


        // Runs even when no branch matched, so the previous value is kept and saved and logged
        // again instead of being reset to NONE.
        saveProtocol(DroneApplication.getInstance().getApplicationContext());

        FlightLog.logSeparator("当前协议 = " + protocol);
        LogUtils.debug(protocol);
    }

    public ProtocolType getProtocol() {
        return this.protocol;
    }

    public String getProtocolName() {
        return protocolNameOf(this.protocol);
    }


    /**
     * These names are what saveProtocol stores; NONE maps to "None".
     */
    public String protocolNameOf(ProtocolType protocolType) {
        switch (protocolType) {
            case VISON:return "Vison";
            case LAN_GUANG: return "LanGuang";
            case FEI_SHA: return "FeiSha";
            case BI_TE: return "Bite";
            case LI_HUANG: return "LiHuang";
            default: return "None";
        }
    }


    public boolean isSupported(){
        return (isVison() || isLanGuang() || isLiHuang() || isFeiSha() || isBite());
    }

    public boolean isBite(){
        return this.protocol == ProtocolType.BI_TE;
    }

    public boolean isFeiSha(){
        return this.protocol == ProtocolType.FEI_SHA;
    }

    public boolean isLanGuang(){
        return this.protocol == ProtocolType.LAN_GUANG;
    }

    public boolean isLiHuang(){
        return this.protocol == ProtocolType.LI_HUANG;
    }

    public boolean isNone(){
        return this.protocol == ProtocolType.NONE;
    }

    public boolean isVison(){
        return this.protocol == ProtocolType.VISON;
    }


    public void saveProtocol(Context context){
        SpUtils.getInstance(context).putString("protocol",getProtocolName());
    }


}
