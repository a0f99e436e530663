package vi.utilities.license;

import java.util.Set;

/**
 * Implementations may add restrictions to a Helper
 */
public interface ILicenseRestrictor
{
  /**
   * @return The available features
   */
  Set<String> getAvailableFeatures();
}
