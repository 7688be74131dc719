/*
 * Full-screen XPopup panel that lists one snapshot of device telemetry plus distance and speed
 * values as labeled text rows. After the popup is created, callers push a `DataLgInfo` into
 * `setDataLgInfo` and the four distance floats into `setDistanceInfo`. Each call rewrites the
 * matching `TextView`s, scaling or offsetting some raw values first. The exit button dismisses the
 * panel and posts an integer event on `RxBus`.
 */
package com.valdelix.gpspro.view.popu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.bean.DataLgInfo;
import app.rx.RxBus;
import app.device.ScreenUtils;

public class DataPopuWindow extends CenterPopupView {

    @BindView(R.id.gyroscope_x)
    TextView gyroscopeX;
    @BindView(R.id.gyroscope_y)
    TextView gyroscopeY;
    @BindView(R.id.gyroscope_z)
    TextView gyroscopeZ;
    @BindView(R.id.gradienter_x)
    TextView gradienterX;
    @BindView(R.id.gradienter_y)
    TextView gradienterY;
    @BindView(R.id.gradienter_z)
    TextView gradienterZ;
    @BindView(R.id.compass_x)
    TextView compassX;
    @BindView(R.id.compass_y)
    TextView compassY;
    @BindView(R.id.compass_z)
    TextView compassZ;
    @BindView(R.id.gps_number)
    TextView gpsNumber;
    @BindView(R.id.gps_location)
    TextView gpsLocation;
    @BindView(R.id.gps_location_acc)
    TextView gpsLocationAcc;
    @BindView(R.id.other_t)
    TextView otherT;
    @BindView(R.id.barometer)
    TextView barometer;
    @BindView(R.id.voltage)
    TextView voltage;
    @BindView(R.id.electricity)
    TextView electricity;
    @BindView(R.id.anomaly_insinit)
    TextView anomalyInsinit;
    @BindView(R.id.anomaly_baroinit)
    TextView anomalyBaroinit;
    @BindView(R.id.anomaly_maginit)
    TextView anomalyMaginit;
    @BindView(R.id.anomaly_gpsinit)
    TextView anomalyGpsinit;
    @BindView(R.id.anomaly_flowinit)
    TextView anomalyFlowinit;
    @BindView(R.id.btn_exit)
    Button btnExit;
    /**
     * `onCreate` sets this to an empty `DataLgInfo`, and `setDataLgInfo` replaces it; it is stored
     * but not read back outside that setter.
     */
    private DataLgInfo dataLgInfo;
    @BindView(R.id.attitude_roll)
    TextView attitudeRoll;
    @BindView(R.id.attitude_pitch)
    TextView attitudePitch;
    @BindView(R.id.attitude_yaw)
    TextView attitudeYaw;
    @BindView(R.id.distance_vertical)
    TextView distanceVertical;
    @BindView(R.id.distance_level)
    TextView distanceLevel;
    @BindView(R.id.distance_level_s)
    TextView distanceLevelS;
    @BindView(R.id.distance_vertical_s)
    TextView distanceVerticalS;

    public DataPopuWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        // Adds the navigation bar height to the screen width, e.g. 1920 + 126 = 2046, so the panel
        // can cover more than the reported screen width.
        return ScreenUtils.getScreenWidth(getContext()) + ScreenUtils.getNavigationBarHeight(getContext());
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getScreenHeight(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popu_lg_data;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this, centerPopupContainer);
        // This default is created after binding and shows nothing until `setDataLgInfo` is called.
        dataLgInfo = new DataLgInfo();
    }

    @SuppressLint("SetTextI18n")
    public void setDataLgInfo(DataLgInfo dataLgInfo) {
        this.dataLgInfo = dataLgInfo;
        // A null argument is stored, but the views keep their previous text and visibility.
        if (this.dataLgInfo == null) return;

        gyroscopeX.setText("X：" + this.dataLgInfo.getGyroscopeX());
        gyroscopeY.setText("Y：" + this.dataLgInfo.getGyroscopeY());
        gyroscopeZ.setText("Z：" + this.dataLgInfo.getGyroscopeZ());

        gradienterX.setText("X：" + this.dataLgInfo.getGradienterX());
        gradienterY.setText("Y：" + this.dataLgInfo.getGradienterY());
        gradienterZ.setText("Z：" + this.dataLgInfo.getGradienterZ());

        compassX.setText("X：" + this.dataLgInfo.getCompassX());
        compassY.setText("Y：" + this.dataLgInfo.getCompassY());
        compassZ.setText("Z：" + this.dataLgInfo.getCompassZ());

        gpsNumber.setText("卫星数：" + this.dataLgInfo.getGpsNumber());
        // Only the value 1 selects the affirmative label; 0 or any other value shows the negative
        // one.
        gpsLocation.setText("定位：" + (this.dataLgInfo.getGpsLocation() == 1 ? "是" : "否"));
        // The raw accuracy is divided by 100 and shown in meters, e.g. 250 becomes "2.5m".
        gpsLocationAcc.setText("定位精度：" + (float) (this.dataLgInfo.getGpsLocationAcc() / 100.0f)+"m");

        // Roll and pitch are shifted down by 180, e.g. a raw 200 shows 20 and a raw 90 shows -90;
        // yaw is shown unshifted.
        attitudeRoll.setText("横滚角："+(this.dataLgInfo.getAttitudeRoll()-180));
        attitudePitch.setText("俯仰角："+(this.dataLgInfo.getAttitudePitch()-180));
        attitudeYaw.setText("偏航角："+this.dataLgInfo.getAttitudeYaw());
        otherT.setText("温度：" + this.dataLgInfo.getOtherT() +"℃");
        // 1000 is subtracted and the result divided by 10, e.g. 1250 gives "25.0m" and 950 gives
        // "-5.0m".
        barometer.setText("气压计：" + (float) ((this.dataLgInfo.getBarometer()-1000)/10f)+"m");

        // The raw voltage is divided by 100, e.g. 1230 shows "12.3V".
        voltage.setText("电池电压：" + (float) (this.dataLgInfo.getVoltage() / 100.0f) + "V");
        electricity.setText("电量1：" + this.dataLgInfo.getElectricity1() + "              电量2：" + this.dataLgInfo.getElectricity2());

        // Each warning row is visible only when its flag is 0. Any other value makes it INVISIBLE
        // rather than GONE, so the layout keeps its space and the rows do not shift.
        anomalyInsinit.setVisibility(this.dataLgInfo.getAnomalyInsinit()==0?View.VISIBLE:View.INVISIBLE);
        anomalyBaroinit.setVisibility(this.dataLgInfo.getAnomalyBaroinit()==0?View.VISIBLE:View.INVISIBLE);
        anomalyMaginit.setVisibility(this.dataLgInfo.getAnomalyMaginit()==0?View.VISIBLE:View.INVISIBLE);
        anomalyGpsinit.setVisibility(this.dataLgInfo.getAnomalyGpsinit()==0?View.VISIBLE:View.INVISIBLE);
        anomalyFlowinit.setVisibility(this.dataLgInfo.getAnomalyFlowinit()==0?View.VISIBLE:View.INVISIBLE);

    }

    /**
     * The four floats are shown as passed, with no scaling or unit suffix, and this also needs the
     * views already bound by `onCreate`.
     */
    public void setDistanceInfo(float vertical,float level,float verticalS,float levelS){
        distanceVertical.setText("垂直距离："+vertical);
        distanceLevel.setText("水平距离："+level);

        distanceVerticalS.setText("垂直速度："+verticalS);
        distanceLevelS.setText("水平速度："+levelS);
    }


    /**
     * The panel is dismissed first, then the integer 1005 is posted on the shared `RxBus` for any
     * subscriber listening for it.
     */
    @OnClick(R.id.btn_exit)
    public void onClick() {
        dismiss();
        RxBus.getInstance().post(1005);
    }
}
