/*
 * Builds the runtime.log property so that logging goes to logs/velocity.log under the platform's
 * instance location, overwriting any earlier value.
 */
package vellavex.utilities.velocity;

import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

public class VelocityUtil {
  
  
  public static void addLogProperty(Properties p_props) {
    p_props.put("runtime.log", getLogName());
  }
  
  /**
   * @return Path to log
   */
  private static String getLogName() {
    IPath logPath = Platform.getLocation().append("logs").append("velocity.log");
    return logPath.toString();
  }
  
}
