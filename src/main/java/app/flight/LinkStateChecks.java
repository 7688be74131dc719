/*
 * True only when a VISON reply has set primary code 6 and secondary code 2.
 */
package app.flight;

public class LinkStateChecks {
  @Deprecated
  public static boolean isLegacyLink() {
    return
        CustomerCodeManager.getInstance().isPrimaryCode(6)
            && CustomerCodeManager.getInstance().isSecondaryCode(2);
  }
}
