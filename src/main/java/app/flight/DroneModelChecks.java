/*
 * Sorts drone models using the customer codes cached by CustomerCodeManager, mainly the LAN_GUANG
 * code, which is read at call time. Before a code reply is parsed, every check returns false, with
 * one exception: isKnownDrone also returns true for drone43.
 */
package app.flight;

import app.control.DroneApplication;

import com.valdelix.baselibrary.model.DroneEnum;

public class DroneModelChecks {
  /**
   * Accepts drone43 without any code, eight exact codes, or any code that contains FX. All three
   * codes in isLegacyDroneSeries contain FX, so they also pass here.
   */
  public static boolean isKnownDrone() {
    if (DroneApplication.droneType == DroneEnum.drone43) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("ZC001R0P")) {
      return true;
    }
    if (CustomerCodeManager.getInstance().isLanGuangCode("TXJLGCX0")) {
      return true;
    }

    if (CustomerCodeManager.getInstance().isLanGuangCode("TXJLGD50")) {
      return true;
    }
    if (CustomerCodeManager.getInstance().isLanGuangCode("TXJLGDG0")) {
      return true;
    }

    if (CustomerCodeManager.getInstance().isLanGuangCode("HC7581HM")) {
      return true;
    }
    if (CustomerCodeManager.getInstance().isLanGuangCode("HC780VFX")) {
      return true;
    }
    if (CustomerCodeManager.getInstance().isLanGuangCode("SH001NT1")) {
      return true;
    }
    if (CustomerCodeManager.getInstance().isLanGuangCode("FLYLGCO0")) {
      return true;
    }
    // 蓝光 FX 系列
    if (CustomerCodeManager.getInstance().getLanGuangCode().contains("FX")) {
      return true;
    }
    return false;
  }

  /**
   * Needs the exact FX30P3FX code and a parsed version reply, so requestVersion must have
   * succeeded first. This method tests the hardware string for 022, while isFx30WithA2 tests it
   * for A2.
   */
  public static boolean isFx30With022() {
    return CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")
        && CustomerCodeManager.getInstance().hasHeiFeiInfo()
        && CustomerCodeManager.getInstance().getHeiFeiHardware().contains("022");
  }

  public static boolean isFx30WithA2() {
    return CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")
        && CustomerCodeManager.getInstance().hasHeiFeiInfo()
        && CustomerCodeManager.getInstance().getHeiFeiHardware().contains("A2");
  }

  /**
   * 判断当前连接的设备是否为旧系列无人机
   *
   * <p>此方法用于检查当前连接的无人机是否属于特定的旧系列
   * 它通过比较当前设备的蓝光代码与预定义的旧系列代码来实现
   *
   * @return 如果当前设备为旧系列无人机，则返回true; 否则返回false
   */
  public static boolean isLegacyDroneSeries() {
    if (CustomerCodeManager.getInstance()
        .isLanGuangCode("PP0002FX")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("YH0001FX")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("OR0181FX")) return true;

    // 当前设备不属于所有旧机型，则返回false
    return false;
  }
}
