package vi.utilities.license;

/**
 * Provides access to a license.
 */
public interface ILicenseInitialized
{
  /**
   * @return The license
   */
  ILicense getLicense();
}
