package vi.utilities.license;

/**
 * <p>This interface represents a license property.
 */
public interface ILicense
{
  /**
   * <p>Returns the raw value of the license.
   */
  public int getFlags();

  /**
   * <p>Returns whether this is a full license (no demo).
   */
  public boolean isFullLicense();
  
  /**
   * <p>Returns whether this is a borrowable license.
   */
  public boolean isBorrowAbleLicense();

  /**
   * <p>Returns whether this is a named license.
   */
  public boolean isNamedLicense();

  /**
   * <p>Returns whether this is a single sign-on license.
   */
  public boolean isSSO();
  
  /**
   * <p>Returns whether password persistence has been disabled.
   */
  public boolean isPasswordPersistanceDisabled();
  
  /**
   * <p>Returns whether password storage in ram has been disabled.
   */
  public boolean isPasswordStorageInRamDisabled();
}
