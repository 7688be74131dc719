/*
 * Holds a shared default model code string that is public and mutable.
 */
package app.flight;

public class ModelConstants {
  public static String defaultModelCode = "YXA19020";
}
