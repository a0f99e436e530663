package vellavex.utilities.status;

/**
 * 
 * The interface IDetailedResultStatus supports the possibility to return more
 * information regarding a status.
 * 
 * @param <T_Details>
 *            to define the return type of the details
 *            {@link IDetailedResultStatus#getDetails()}.
 */
public interface IDetailedResultStatus<T_Details> {

	/**
	 * Its type is chosen per implementation through T_Details.
	 */
	T_Details getDetails();
}
