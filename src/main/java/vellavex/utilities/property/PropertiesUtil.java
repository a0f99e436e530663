/*
 * Offers property-file helpers: a command-line entry that renames keys in one properties file
 * according to a second file mapping old keys to new ones, a copy of a plugin's bundled default
 * file into its workspace state location on first use, and a parser that reads each entry as an ID
 * followed by comma-separated key=value options. Loading and saving go through PropertyHandler,
 * and failures are logged rather than thrown.
 */
package vellavex.utilities.property;

import vellavex.log.Log;
import vellavex.utilities.io.IOUtils;
import vellavex.utilities.resource.PropertyHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Plugin;

public class PropertiesUtil
{
    public static void main(String[] args)
    {
        // Exit code -1 signals a wrong argument count or a malformed URL; 0 follows any run that
        // gets past URL parsing, even if the files could not be loaded, since
        // replaceKeysByProperty only logs such failures.
        if (args.length != 2)
        {
            Log.errorMessage("Wrong parameter count. Please add program arg1: propertyFile, arg2: oldNewKeyPopertiesFileURL\n"
                    + "E.g.: vellavex.utilities.property.PropertiesUtil \"D:/tmp/myProp.properties\" \"file:/D:/tmp/oldNewKeys.properties\"");
            System.exit(-1);
        }

        try
        {
            File propertyFile = new File(args[0]);
            URL oldNewKeyPopertiesFileURL = new URL(args[1]);

            replaceKeysByProperty(propertyFile, oldNewKeyPopertiesFileURL);
        }
        catch (MalformedURLException e)
        {
            Log.logException("oldNewKeyPopertiesFileURL is malformed!", e);
            System.exit(-1);
        }

        System.exit(0);
    }

    /**
     * Each entry in the mapping file has an old key as its key and the new key as its value.
     */
    public static void replaceKeysByProperty(File propertyFile, URL oldNewKeyPopertiesFileURL)
    {
        Log.printInfoText("Replacing keys in poperty file...");
        PropertyHandler propHandler = new PropertyHandler(propertyFile.getAbsolutePath());
        int noOfReplaces = 0;
        if (propHandler.loadPropertiesWithExceptionCatching())
        {
            PropertyHandler oldNewPropHandler = new PropertyHandler(oldNewKeyPopertiesFileURL);
            if (oldNewPropHandler.loadPropertiesWithExceptionCatching())
            {
                for (Map.Entry<Object, Object> entry : oldNewPropHandler.entrySet())
                {
                    Object key = entry.getKey();
                    Object value = propHandler.get(key);
                    // Mapping entries whose old key is absent from the target file are skipped and
                    // not counted.
                    if (value != null)
                    {
                        // A mapping to the same name would remove and re-add the entry, so it is
                        // skipped and not counted. Example: target "a.b=1" with mapping "a.b=x.y"
                        // ends as "x.y=1".
                        if (!key.equals(entry.getValue()))
                        {
                            propHandler.remove(key);
                            propHandler.put(entry.getValue(), value);
                            noOfReplaces++;
                        }
                    }
                }
                // Storing happens only when both files loaded; otherwise the count logged below is
                // 0 and nothing is written.
                propHandler.storeProperties();
            }
        }
        Log.printInfoText("Replaced keys: " + noOfReplaces);
    }

    public static File getPropertyFileFromWorkspace(String defaultProperty, String propertyFileName, Plugin plugin)
    {
        String stateLocation = plugin.getStateLocation().toOSString();
        File workspacePropertyFile = new File(stateLocation + File.separator + propertyFileName);

        // An existing workspace copy is returned as is, so edits made there survive and the
        // bundled default is not consulted again.
        if (!workspacePropertyFile.exists())
        {
            URL defaultProp = plugin.getBundle().getEntry(defaultProperty);
            if (defaultProp == null)
            {
                // Null signals that the plugin bundle has no default at the given path, and no
                // file is created.
                return null;
            }

            try (InputStream in = defaultProp.openStream())
            {
                IOUtils.copy(in, new FileOutputStream(workspacePropertyFile), false, true, new NullProgressMonitor());
            }
            catch (FileNotFoundException e)
            {
                // Null tells the caller no usable file exists; unlike the IOException path,
                // nothing is deleted here.
                Log.logExceptionSilent(e.getMessage(), e);
                return null;
            }
            catch (IOException e)
            {
                Log.logExceptionSilent(e.getMessage(), e);
                // A partly written file is removed, so the next call copies again.
                workspacePropertyFile.delete();
                return null;
            }
        }

        return workspacePropertyFile;
    }

    /**
     * Parses the given properties file.<br/>
     * The key is the strategy ID and the value are the creation options as comma separated list in the following format: "key=value"
     * 
     * @param propertiesFile
     * @return key1 - Map<option1, option1Value>
     *         key2 Map<option2, option2Value> etc.
     */
    public static Map<String, Map<String, String>> parsePropertyFileAsOptions(File propertiesFile)
    {
        Map<String, Map<String, String>> result = new HashMap<>();
        PropertyHandler propHandler = new PropertyHandler(propertiesFile.getAbsolutePath());
        if (propHandler.loadPropertiesWithExceptionCatching())
        {
            for (Map.Entry<String, String> entry : propHandler.getProperties().entrySet())
            {
                // Every ID gets a map, so an entry with an empty value still appears, with no
                // options.
                String strategyID = entry.getKey();
                HashMap<String, String> optionMap = new HashMap<String, String>();
                result.put(strategyID, optionMap);

                String options = entry.getValue();
                if (!options.isEmpty())
                {
                    // Example: "depth=3,,mode=fast" yields depth to 3 and mode to fast; the empty
                    // segment between the commas is skipped.
                    String[] optionList = options.split(",");
                    for (String option : optionList)
                    {
                        if (!option.isEmpty())
                        {
                            String[] optionKeyValue = option.split("=");
                            // Segments with no '=' or more than one, such as "flag" or "a=b=c",
                            // are logged and dropped.
                            if (optionKeyValue.length == 2)
                            {
                                optionMap.put(optionKeyValue[0], optionKeyValue[1]);
                            }
                            else
                            {
                                Log.warning("Invalid option entry: " + option);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // A file that cannot be loaded yields an empty map rather than null.
            Log.errorMessage("Property file could not be loaded! " + propertiesFile.getAbsolutePath());
        }

        return result;
    }
}
