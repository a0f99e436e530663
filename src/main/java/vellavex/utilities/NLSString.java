package vellavex.utilities;

/**
 * Language constants class for tdm Utilities plugin.
 */
public class NLSString {

  /** Failed. */
  public static final String TDM_VERDICT_FAILED = Messages.getString("NLSString.VerdictEnum.Failed");//$NON-NLS-1$
  
  /** Error. */
  public static final String TDM_VERDICT_ERROR = Messages.getString("NLSString.VerdictEnum.Error");//$NON-NLS-1$
  
  /** Inconclusive. */
  public static final String TDM_VERDICT_INCONCLUSIVE = Messages.getString("NLSString.VerdictEnum.Inconclusive");//$NON-NLS-1$
  
  /** Passed. */
  public static final String TDM_VERDICT_PASSED = Messages.getString("NLSString.VerdictEnum.Passed");//$NON-NLS-1$

  /** None. */
  public static final String TDM_VERDICT_NONE = Messages.getString("NLSString.VerdictEnum.None");//$NON-NLS-1$

}
