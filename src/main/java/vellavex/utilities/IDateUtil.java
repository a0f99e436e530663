package vellavex.utilities;

import java.text.ParseException;
import java.util.Date;

/** This interface defines a set of methods that can be used to parse any kind
 * of date or time string so that a {@link Date} object is returned. Moreover,
 * it can be used to format a {@link Date} object such that the returned String
 * can be parsed using the above parse methods.
 */
@Deprecated
public interface IDateUtil {

  /** Parse a given <code>dateString</code> to a {@link Date} object.
   * 
   * @param dateString to parse
   * @return the encoded Date-Object
   * @throws ParseException when the String is invalid or null.
   */
  public Date parseToDate(final String dateString) throws ParseException;
  
  /** Parse a given <code>dateTimeString</code> to a {@link Date} object.
   * 
   * @param dateTimeString to parse
   * @return the encoded Date-Object
   * @throws ParseException when the String is invalid or null.
   */
  public Date parseToDateTime(final String dateTimeString) throws ParseException;

  /** Parse a given <code>dateTime</code> to a {@link String} object.
   * 
   * @param dateTime (including time) to parse into String
   * @return the date as String including time in the proper format
   */
  public String parseToDateTime(final Date dateTime);

  /** Parse a given <code>aDate</code> to a {@link String} object.
   * 
   * @param aDate to parse into String
   * @return the date as String in the proper format
   */
  public String parseToDate(final Date aDate);

}
