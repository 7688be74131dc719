/*
 * Shows a centred popup of telemetry readings from a DataLgInfo: gyroscope, level and compass
 * axes, satellite fix, attitude, temperature, barometer, voltage, charge, five anomaly markers,
 * and distances and speeds. onCreate binds the views with Butter Knife. After that, setDataLgInfo
 * fills every field except the distance ones, and updateDistance fills those. Both methods must
 * wait until onCreate has run, or the bound fields are still null. The scaling and the meaning of
 * each anomaly flag depend on which protocol ProtocolManager reports, and the exit button
 * dismisses the popup and posts 1005 on the RxBus.
 */
package com.valdelix.gpspro.view.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import protocol.ProtocolManager;
import app.device.ScreenUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.bean.DataLgInfo;
import com.valdelix.macrochip.gps.pro.R;
import app.rx.RxBus;

public class DataPopup extends CenterPopupView {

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
     * Starts as an empty object from onCreate and is replaced by each setDataLgInfo call,
     * including a call with null.
     */
    private DataLgInfo dataLgInfo;
    @BindView(R.id.attitude_roll)
    TextView attitudeRoll;
    @BindView(R.id.attitude_pitch)
    TextView attitudePitch;
    @BindView(R.id.attitude_yaw)
    TextView attitudeYaw;

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getScreenHeight(getContext());
    }

    @Override
    protected int getMaxWidth() {
        // Allows the screen width plus the navigation bar height; for example, 1920 + 120 gives
        // 2040 px.
        return ScreenUtils.getScreenWidth(getContext()) + ScreenUtils.getNavigationBarHeight(getContext());
    }

    public DataPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding looks up every @BindView id under centerPopupContainer and throws if one is
        // missing, so popu_lg_data must define all of them.
        ButterKnife.bind(this, centerPopupContainer);
        dataLgInfo = new DataLgInfo();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popu_lg_data;
    }

    /**
     * Dismisses first, then posts the integer 1005 so any RxBus subscriber listening for that
     * value learns the popup was closed from this button.
     */
    @OnClick(R.id.btn_exit)
    public void onClick() {
        dismiss();
        RxBus.getInstance().post(1005);
    }

    /**
     * A null argument still replaces the stored info, but the views keep showing the previous
     * values.
     */
    @SuppressLint("SetTextI18n")
    public void setDataLgInfo(DataLgInfo dataLgInfo) {
        this.dataLgInfo = dataLgInfo;
        if (this.dataLgInfo == null) return; //防止数据为空时修改空对象
        // Axis values are shown exactly as returned, with no scaling.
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
        // Only the value 1 counts as a fix; any other value shows the negative label.
        gpsLocation.setText("定位：" + (this.dataLgInfo.getGpsLocation() == 1 ? "是" : "否"));
        // Accuracy arrives in hundredths of a metre, so 250 shows as 2.5m.
        gpsLocationAcc.setText("定位精度：" + this.dataLgInfo.getGpsLocationAcc() / 100F + "m");

        // Roll and pitch are stored with an offset of 180, so 190 shows as 10 and 170 as -10; yaw
        // is shown unchanged.
        attitudeRoll.setText("横滚角：" + (this.dataLgInfo.getAttitudeRoll() - 180));
        attitudePitch.setText("俯仰角：" + (this.dataLgInfo.getAttitudePitch() - 180));
        attitudeYaw.setText("偏航角：" + this.dataLgInfo.getAttitudeYaw());

        // the two protocols scale the readings and flag anomalies differently
        boolean altProtocol = ProtocolManager.getInstance().isFeiSha();
        if (altProtocol){
            // On this protocol, temperature is in tenths (253 gives 25.3), the barometer in
            // thousandths (12500 gives 12.5) and voltage in tenths (118 gives 11.8). The charge
            // values are not shown, and both read as dashes.
            otherT.setText("温度：" + this.dataLgInfo.getOtherT() / 10F + "℃");
            barometer.setText("气压计：" + this.dataLgInfo.getBarometer()/1000F + "m");
            voltage.setText("电池电压：" + this.dataLgInfo.getVoltage() / 10F + "V");
            electricity.setText("电量1：--              电量2：--");
        }else {
            otherT.setText("温度：" + this.dataLgInfo.getOtherT() + "℃");
            // Temperature is shown raw. The barometer drops a 1000 offset and then divides by ten
            // (1250 gives 25.0), and voltage is in hundredths (1180 gives 11.8).
            barometer.setText("气压计：" + (this.dataLgInfo.getBarometer() - 1000)/10F + "m");
            voltage.setText("电池电压：" + this.dataLgInfo.getVoltage() / 100F + "V");
            electricity.setText("电量1：" + this.dataLgInfo.getElectricity1() + "              电量2：" + this.dataLgInfo.getElectricity2());
        }

        // The flag values are inverted between protocols: here a 1 shows the marker, while in the
        // other branch a 0 shows it. INVISIBLE keeps each marker's space, so the layout does not
        // shift.
        if (altProtocol){
            anomalyInsinit.setVisibility((this.dataLgInfo.getAnomalyInsinit() == 1) ? View.VISIBLE : View.INVISIBLE);
            anomalyBaroinit.setVisibility((this.dataLgInfo.getAnomalyBaroinit() == 1) ? View.VISIBLE : View.INVISIBLE);
            anomalyMaginit.setVisibility((this.dataLgInfo.getAnomalyMaginit() == 1) ? View.VISIBLE : View.INVISIBLE);
            anomalyGpsinit.setVisibility((this.dataLgInfo.getAnomalyGpsinit() == 1) ? View.VISIBLE : View.INVISIBLE);
            anomalyFlowinit.setVisibility((this.dataLgInfo.getAnomalyFlowinit() == 1) ? View.VISIBLE : View.INVISIBLE);
        }else {
            anomalyInsinit.setVisibility((this.dataLgInfo.getAnomalyInsinit() == 0) ? View.VISIBLE : View.INVISIBLE);
            anomalyBaroinit.setVisibility((this.dataLgInfo.getAnomalyBaroinit() == 0) ? View.VISIBLE : View.INVISIBLE);
            anomalyMaginit.setVisibility((this.dataLgInfo.getAnomalyMaginit() == 0) ? View.VISIBLE : View.INVISIBLE);
            anomalyGpsinit.setVisibility((this.dataLgInfo.getAnomalyGpsinit() == 0) ? View.VISIBLE : View.INVISIBLE);
            anomalyFlowinit.setVisibility((this.dataLgInfo.getAnomalyFlowinit() == 0) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Declared below the methods, but bound by the same ButterKnife.bind call as the fields above.
     */
    @BindView(R.id.distance_vertical)
    TextView distanceVertical;
    @BindView(R.id.distance_level)
    TextView distanceLevel;
    @BindView(R.id.distance_level_s)
    TextView distanceLevelS;
    @BindView(R.id.distance_vertical_s)
    TextView distanceVerticalS;

    /**
     * Values are shown as passed, with no rounding or units, and the vertical value comes before
     * the horizontal one in the argument list.
     */
    public void updateDistance(float yMeter, float xMeter, float ySpeed, float xSpeed) {
        distanceVertical.setText("垂直距离：" + yMeter);
        distanceLevel.setText("水平距离：" + xMeter);
        distanceVerticalS.setText("垂直速度：" + ySpeed);
        distanceLevelS.setText("水平速度：" + xSpeed);
    }
}
