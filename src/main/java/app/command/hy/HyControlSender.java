/*
 * Builds the periodic stick-and-flag control packet on each tick of the Long stream it consumes
 * and sends it through sendUdpToDevice, followed at once by an extend packet; the tick value
 * itself is unused. UI setters may change the fields at any time, and each tick snapshots whatever
 * they hold. Stick channels come from the two rocker views when useRocker is true; otherwise all
 * four are held at 128, the same value clampRocker snaps near-centre input to. In vision-follow
 * mode, rocker2 and rocker4 come from visionRockerY and visionRockerX instead of the right Y and
 * left X axes.
 */
package app.command.hy;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.macrochip.mode.HyExtendBean;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.control.DroneApplication;

public class HyControlSender implements io.reactivex.functions.Consumer<Long> {

    private int speed=0;
    private int stop=0;
    private int autoTakeoff=0;
    private int autoLand=0;
    private int goHome=0;
    private int noHead=0;
    private int followMe=0;
    private int circleFly=0;
    private int popublicFly=0;
    private int gpsMode=0;
    private int lockUnlock=0;
    private int levelCor=0;
    private int magCor=0;
    private int ptzV=0;
    private boolean visionFollow =false;
    /**
     * The defaults of 64 double to 128, the same value the channels get when the rockers are off.
     */
    private int visionRockerX=64;
    private int visionRockerY=64;
    private boolean hyVisualOa =false;
    private int hyVisualWarn=0;
    public int skyFly=0;
    public int sportMode=0;
    public int cruiseHorFlag=0;
    public int cruiseHorPec=0;
    public int cruiseVerFlag=0;
    public int cruiseVerPec=0;
    public int spiralFly=0;
    public int farFly=0;
    private int photo;
    private int video;
    private int autoVoyage;
    private int hyNoFlyShow;
    private int heart;
    private int controlParam;

    /**
     * Both views are read on every tick, so they must stay usable for as long as this consumer is
     * subscribed.
     */
    private MyRockerGroupView leftRocker,rightRocker;
    private boolean useRocker;

    public HyControlSender(MyRockerGroupView leftRocker, MyRockerGroupView rightRocker)
    {
        this.leftRocker=leftRocker;
        this.rightRocker=rightRocker;

    }

    /**
     * Carries the mode flags that are not in the control packet. Layout is 12 bytes: 3 header
     * bytes, 8 payload bytes from convertExtend, then a checksum at index 11.
     */
    private void sendExtend()
    {
        byte[] data=new byte[12];
        data[0]=(byte)0x68;
        data[1]=0x0b;
        data[2]=0x08;

        HyExtendBean extend = new HyExtendBean();
        // The boolean is sent as 0x01 or 0x00.
        extend.HYVisualOA = hyVisualOa?0x01:0x00;
        extend.HYVisualWarn=hyVisualWarn;
        extend.SkyFly=skyFly;
        extend.FarFly=farFly;
        extend.SpiralFly=spiralFly;
        extend.SportMode=sportMode;
        extend.CruiseHorFlag=cruiseHorFlag;
        extend.CruiseHorPec=cruiseHorPec;
        extend.CruiseVerFlag=cruiseVerFlag;
        extend.CruiseVerPec=cruiseVerPec;
        extend.AutoVoyage=autoVoyage;
        extend.HYNoFlyShow=hyNoFlyShow;
        extend.Heart=heart;
        extend.ControlParam=controlParam;

        byte[] ctrl=LGDataUtils.convertExtend(extend);
        System.arraycopy(ctrl,0,data,3,ctrl.length);
        // XOR checksum over every byte after the 0x68 header
        byte kernel=(byte) (data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^data[7]^data[8]^data[9]^data[10]);
        data[11]=kernel;
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    @Override
    public void accept(Long aLong) {

        // Layout is header bytes 0-2, 13 payload bytes at 3-15, checksum at 16. If
        // convertHyControl returns more than 13 bytes, arraycopy throws IndexOutOfBoundsException;
        // if it returns fewer, the rest stay zero and still enter the checksum.
        byte[] data=new byte[17];

        data[0]=(byte)0x68;
        data[1]=0x01;
        data[2]=0x0d;

        LGControlHyBean control = new LGControlHyBean();
        if (useRocker)
        {
            // The view value is doubled and then snapped. For example, x = 63 gives 126, which
            // lies inside (124,132) and is sent as 128; x = 70 gives 140, which is sent unchanged.
            control.rocker1 = clampRocker(rightRocker.getValueX() * 2);

            if(!visionFollow)
                control.rocker2 = clampRocker(((rightRocker.getValueMax() - rightRocker.getValueY())) * 2);
            else
                control.rocker2 = visionRockerY*2;

            if(!visionFollow)
                control.rocker3 = clampRocker((leftRocker.getValueMax() - leftRocker.getValueY()) * 2);
            else
                control.rocker3 = clampRocker((leftRocker.getValueMax() - leftRocker.getValueY()) * 2);

            if(!visionFollow)
                control.rocker4=clampRocker(leftRocker.getValueX() * 2);
            else
                control.rocker4=visionRockerX*2;
        }else
            control.rocker1=control.rocker2=control.rocker3=control.rocker4=128;
        control.leftRightTrim = (byte) 0x20;
        control.upDownTrim = (byte) 0x20;
        control.speed=speed;
        control.noHead=noHead;
        control.gpsMode=gpsMode;
        control.autoTakeoff=autoTakeoff;
        control.autoLand=autoLand;
        control.goHome=goHome;
        control.lockUnlock=lockUnlock;
        control.levelCor=levelCor;
        control.magCor=magCor;
        control.stop=stop;
        control.followMe=followMe;
        control.circleFly=circleFly;
        control.popublicFly=popublicFly;
        control.PTZ_V=ptzV;

        // ctrlPanel is 1 when vision follow is on or the rockers are in use, and 0 only when both
        // are off.
        int visionFollow=this.visionFollow ?1:0;
        if(visionFollow!=0)
            control.ctrlPanel=1;
        else{
            if(!useRocker)
                control.ctrlPanel=0;
            else
                control.ctrlPanel=1;
        }
        control.display=0;
        control.OpticalFlowOn=0;
        control.VisionFollow=visionFollow;
        control.Dis_valid=0;
        control.Distance=0;
        control.Box_x=0;
        control.Box_y=0;

        control.photo=photo;
        control.video=video;

        byte[] ctrl=LGDataUtils.convertHyControl(control);
        System.arraycopy(ctrl,0,data,3,ctrl.length);
        // XOR checksum over every byte after the 0x68 header
        byte kernel=(byte) (data[1]^data[2]^data[3]^data[4]^data[5]^data[6]^
                data[7]^data[8]^data[9]^data[10]^data[11]^data[12]^data[13]^
                data[14]^data[15]);
        data[16]=kernel;
        DroneApplication.getInstance().sendUdpToDevice(data);

        // An extend packet follows every control packet, so the extend flags reach the device at
        // the control tick rate.
        sendExtend();
    }


    // snaps values near the rocker centre to exactly 128
    private int clampRocker(float f)
    {
        // Both bounds are exclusive: 124 and 132 pass through, while 124.5 becomes 128. The int
        // cast truncates toward zero, so 133.9 gives 133 and -0.5 gives 0.
        if(132>f&&f>124)
            f=128;
        return (int)f;
    }


    public void setCircleFly(int circleFly)
    {
        this.circleFly=circleFly;
    }

    public void setGpsMode(int gpsMode)
    {
        this.gpsMode=gpsMode;
    }

    public void setCruiseHorFlag(int cruiseHorFlag) {
        this.cruiseHorFlag = cruiseHorFlag;
    }

    public void setCruiseHorPec(int cruiseHorPec) {
        this.cruiseHorPec = cruiseHorPec;
    }

    public void setCruiseVerFlag(int cruiseVerFlag) {
        this.cruiseVerFlag = cruiseVerFlag;
    }

    public void setCruiseVerPec(int cruiseVerPec) {
        this.cruiseVerPec = cruiseVerPec;
    }

    public void setFarFly(int farFly) {
        this.farFly = farFly;
    }

    public void setVisionRockerY(int visionRockerY) {
        this.visionRockerY = visionRockerY;
    }

    public void setVisionRockerX(int visionRockerX) {
        this.visionRockerX = visionRockerX;
    }

    /**
     * From the next tick this switches the source of rocker2 and rocker4 and forces ctrlPanel to
     * 1.
     */
    public void setVisionFollow(boolean visionFollow) {
        this.visionFollow = visionFollow;
    }

    public void setFollowMe(int followMe) {
        this.followMe = followMe;
    }

    public void setNoHead(int noHead) {
        this.noHead = noHead;
    }

    public void setLevelCor(int levelCor) {
        this.levelCor = levelCor;
    }

    public void setMagCor(int magCor) {
        this.magCor = magCor;
    }

    public void setHyVisualOa(boolean hyVisualOa) {
        this.hyVisualOa = hyVisualOa;
    }

    public void setHyVisualWarn(int hyVisualWarn) {
        this.hyVisualWarn = hyVisualWarn;
    }

    public void setGoHome(int goHome) {
        this.goHome = goHome;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public void setPopublicFly(int popublicFly) {
        this.popublicFly = popublicFly;
    }

    public void setPtzV(int ptzV) {
        this.ptzV = ptzV;
    }

    /**
     * false pins all four channels at 128 and, unless vision follow is on, sets ctrlPanel to 0.
     */
    public void setUseRocker(boolean useRocker) {
        this.useRocker = useRocker;
    }

    public void setAutoLand(int autoLand) {
        this.autoLand = autoLand;
    }

    public void setAutoTakeoff(int autoTakeoff) {
        this.autoTakeoff = autoTakeoff;
    }

    public void setLockUnlock(int lockUnlock) {
        this.lockUnlock=lockUnlock;
    }

    public void setSkyFly(int skyFly) {
        this.skyFly = skyFly;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setSpiralFly(int spiralFly) {
        this.spiralFly = spiralFly;
    }

    public void setSportMode(int sportMode) {
        this.sportMode = sportMode;
    }

    public void setSpeed(int speed)
    {
        this.speed=speed;
    }

    public void setAutoVoyage(int autoVoyage) {
        this.autoVoyage = autoVoyage;
    }

    public void setHyNoFlyShow(int hyNoFlyShow) {
        this.hyNoFlyShow = hyNoFlyShow;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public void setControlParam(int controlParam) {
        this.controlParam = controlParam;
    }
}
