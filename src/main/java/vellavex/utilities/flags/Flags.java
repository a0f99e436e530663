/*
 * Holds application-wide boolean flags as shared static instances; each reads its system property
 * on first get() and yields false when unset or empty.
 */
package vellavex.utilities.flags;

/**
 * This class defines application independent flags.
 */
public class Flags {

    public final static BooleanStartupFlag TREE_REPOSITORY_PURGE = new BooleanStartupFlag("tree.repository.purge", false);
    public final static BooleanStartupFlag USE_NEW_TABLEFILTER_FORMAT = new BooleanStartupFlag("useNewTableFilterFormat", false);
    public final static BooleanStartupFlag CHECK_TBE_CONTRACTS = new BooleanStartupFlag("checkTBEContracts", false);

    private Flags() {
    }
}
