/*
 * Matches the cached LAN_GUANG customer code against fixed code lists, reading CustomerCodeManager
 * at call time.
 */
package app.flight;

public class LegacyModelChecks {
  public static boolean isDflDrone() {
    // DFLLG401 is also in the isCompatibleModel list, so a drone that passes this check passes
    // that one too.
    return "DFLLG401".equals(CustomerCodeManager.getInstance().getLanGuangCode());
  }

  public static boolean legacyFlag = false;

  /**
   * Returns true when the cached code equals one of the listed codes. With no code reply yet, the
   * cached code is empty and the result is false.
   */
  public static boolean isCompatibleModel() {

    if (CustomerCodeManager.getInstance().isLanGuangCode("LSLGCY01")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("JYLGMK01")) return true;
    if (CustomerCodeManager.getInstance().isLanGuangCode("JYLGMG01")) return true;
    if (CustomerCodeManager.getInstance().isLanGuangCode("JYLGMJ01")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("HNWLGC20")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("TXJLGPW0")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("MDDHM01X")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("MDDHM618")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("MDDHM02X")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("PPHMH009")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("PPHMH108")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("DFLLG401")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("HC7151HM")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("HC7280HM")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("JYLGDB00")) return true;

    if (CustomerCodeManager.getInstance().isLanGuangCode("PPHMH108")) return true;

    return false;
  }
}
