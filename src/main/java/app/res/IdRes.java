package app.res;

/**
 * Resource id holder.
 */
public final class IdRes {
    /**
     * Fixed resource id; must match the generated resource table.
     */
    public static final int idValue = 0x7f100201;
}
