package vi.utilities.license;

import java.io.File;
import java.util.Calendar;

/**
 * <p>This interface provides the necessary methods to access WibUSB/KeyFactor Dongle.
 */

public interface ICMAccess
{
  /**
   * Built from a char array at runtime instead of a string literal. new String always yields a
   * distinct instance, so compare it with equals, never with ==.
   */
  public static final String  VERSION                    = new String(new char[] {'c', 'o', 'd', 'e', 'm', 'e', 't', 'e', 'r', '.', 'v', 'e', 'r', 's', 'i', 'o', 'n'});
  /**
   * Held in Base64 form, like the ProductShape ids, so it must be decoded before it is used as a
   * library name.
   */
  public static final String  CODE_METER_LIBRARY_NAME    = "Q29kZU1ldGVyLmphcg==";

  /**
   * Returns the path of the wibu usb library depending on your platform.
   * 
   * @return the path depending on your platform architecture
   */
  public File getWibuLibPath();

  /**
   * <p>This method searches for the dongle with the given firm/product/feature code  and tries to open it. If successful, the dongle stays in an open connection until a call of {@link #close()}.
   *
   * @param firmCode Firm code to search for.
   * @param productCode Product code to search for.
   * @param featureCode Feature code to search for.
   * @param securityMode Security mode of the dongle - refer to the "CodeMeter SDK User Manual" for details
   * @return true if the dongle was successfully opened.
   */
  public boolean open(long firmCode, long productCode, long featureCode, long securityMode);

  /**
   * <p>This method closes the <i>handle</i> set by a previous call of {@link #open(long, long, long, long)} and releases the ressource occupied by the API.
   * <p>After this method returns, any other method calls in the API except {@link #open} will have no effect.
   *
   * @return true if the connection was closed successfully.
   */
  public boolean close();

  /**
   * @return the last error code.
   */
  public int getLastErrorCode();
   
  /**
   * <p>This method encrypts the "data" using the connected dongle.
   * <p>This method uses the CmSecure-feature of the API (Please consult the included Manual "CodeMeter SDK User Manual"
   *
   *@param data The (!) input and output buffer for this function. MUST BE between 1 and 16 bytes in size.
   *@param direction Encrypt direction information: true = from customer to dongle, false = from dongle to customer.
   *@return true: encryption successful.
   */
  public boolean encrypt(byte[] data, boolean direction);

  /**<p>Reads the box time and return it in a calendar object.
   * @return the boxtime encoded in a calendar object or null if no boxtime can be retrieved.
   */
  public Calendar getBoxTime();
  
  /**
   * Returns the expected checksum of the native library.
   * @return Byte sequence
   */
  public byte[] getExpectedLibraryChecksum();
}
