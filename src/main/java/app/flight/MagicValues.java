package app.flight;

/**
 * FeiSha customer codes (SysIds) that pick the variant of the FeiSha screen, its More popup and
 * its settings pages.
 */
public class MagicValues {
  public static long primary = 0x12345678;
  public static long secondary = 0x12345679;
  public static long tertiary = 0x12345672;
}
