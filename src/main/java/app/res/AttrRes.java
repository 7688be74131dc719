package app.res;

/**
 * Resource id holder.
 */
public final class AttrRes {
    /**
     * Fixed resource id; must match the generated resource table.
     */
    public static final int attrValue = 0x7f060032;
}
