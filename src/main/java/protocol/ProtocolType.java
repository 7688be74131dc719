/*
 * The protocols ProtocolManager can detect, with NONE until one is detected.
 */
package protocol;

public enum ProtocolType {
    NONE,
    VISON,
    LAN_GUANG,
    FEI_SHA,
    BI_TE,
    LI_HUANG
}
