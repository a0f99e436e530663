/*
 * Maintains a per-workspace properties file that maps strategy IDs to numeric order positions,
 * seeded from a default inside the plugin bundle at construction, and returns the strategies
 * sorted by position. The file location is fixed at construction, while its content is re-read on
 * every getStrategyOrder call.
 */
package vellavex.utilities.property;

import vellavex.log.Log;
import vellavex.utilities.io.IOUtils;
import vellavex.utilities.resource.PropertyHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Plugin;

public class StrategyProperties
{
    private final Plugin _pluginActivator;
    private final String _defaultProperty;
    private final String _propertyFileName;

    private File         _stragegyOrderFile;

    public StrategyProperties(String defaultProperty, String propertyFileName, Plugin pluginActivator)
    {
        _defaultProperty = defaultProperty;
        _propertyFileName = propertyFileName;
        _pluginActivator = pluginActivator;

        initStrategyOrder();
    }

    private void initStrategyOrder()
    {
        String stateLocation = _pluginActivator.getStateLocation().toOSString();
        _stragegyOrderFile = new File(stateLocation + File.separator + _propertyFileName);

        // An existing workspace copy is kept, so user edits survive later constructions.
        if (!_stragegyOrderFile.exists())
        {
            URL defaultProp = _pluginActivator.getBundle().getEntry(_defaultProperty);

            try
            {
                IOUtils.copy(defaultProp.openStream(), new FileOutputStream(_stragegyOrderFile), true, true, new NullProgressMonitor());
            }
            catch (FileNotFoundException e)
            {
                Log.logExceptionSilent(e.getMessage(), e);
            }
            catch (IOException e)
            {
                Log.logExceptionSilent(e.getMessage(), e);
            }
        }
    }

    public Map<Integer, String> getStrategyOrder()
    {
        // A TreeMap keeps positions ascending: "merge=2" and "copy=1" give {1=copy, 2=merge}.
        Map<Integer, String> strategyOrder = new TreeMap<>();
        PropertyHandler propHandler = new PropertyHandler(_stragegyOrderFile.getAbsolutePath());
        if (propHandler.loadPropertiesWithExceptionCatching())
        {
            for (Map.Entry<String, String> entry : propHandler.getProperties().entrySet())
            {
                // Positions must parse as integers, else Integer.valueOf throws
                // NumberFormatException; two IDs with the same position leave only the one
                // iterated last.
                strategyOrder.put(Integer.valueOf(entry.getValue()), entry.getKey());
            }
        }
        // An unreadable file yields an empty map.
        return strategyOrder;
    }

}
