package app.flight;

/**
 * Static mutable values. Nothing shown here reads them.
 */
public class MagicValues {
  public static long primary = 0x12345678;
  public static long secondary = 0x12345679;
  public static long tertiary = 0x12345672;
}
