/*
 * Groups LAN_GUANG customer codes into two restriction checks that read CustomerCodeManager's
 * cached code at call time.
 */
package drone.modelcheck;

import app.flight.CustomerCodeManager;

public class ModelCheck {

  public static boolean isRestricted() {

    // Matches seven exact codes and returns false until a LAN_GUANG code reply has set the cached
    // value.
    return CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX")
        || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX")
        || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX")
        || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")
        || CustomerCodeManager.getInstance().isLanGuangCode("DW0001FX")
        || CustomerCodeManager.getInstance().isLanGuangCode("DW0132FX")
        || CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX");
  }

  public static boolean isRestrictedBasic() {
    // Same list as isRestricted without DW0132FX, so a drone that passes this check always passes
    // isRestricted, but not the other way round.
    return CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX")
        || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX")
        || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX")
        || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")
        || CustomerCodeManager.getInstance().isLanGuangCode("DW0001FX")
        || CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX");
  }
}
