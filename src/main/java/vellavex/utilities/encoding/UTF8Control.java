/*
 * Loads .properties resource bundles decoded as UTF-8 when passed as the control to
 * ResourceBundle.getBundle. newBundle builds the resource name from the base name and locale,
 * opens the resource freshly on reload or through the class loader otherwise, and getBundle
 * decodes the stream.
 */
package vellavex.utilities.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Non-default control which loads the resource bundles using the UTF-8 character set.
 *
 */
public class UTF8Control extends ResourceBundle.Control
{ 
    @Override
    public ResourceBundle newBundle
        (String baseName, Locale locale, String format, ClassLoader loader, boolean reload) 
        throws IllegalAccessException, InstantiationException, IOException 
    { 
    	// The format argument is not consulted, so only the properties resource is tried.
    	String bundleName = toBundleName(baseName, locale); 
    	ResourceBundle bundle = null; 
    	String resourceName = toResourceName(bundleName, "properties");     
    	if (reload) 
    	{ 
    		URL url = loader.getResource(resourceName); 
    		if (url != null) 
    		{             
    			URLConnection connection = url.openConnection(); 
    			if (connection != null) 
    			{ 
    				// Turns off URL caching so that a reload sees the resource's current contents.
    				connection.setUseCaches(false); 
    				try (InputStream stream = connection.getInputStream()) 
    				{ 
    					// THE UTF-8 encoding support!!!
    					bundle = getBundle(stream); 
    				} 
    			} 
    		}         
    	} 
    	else 
    	{ 
    		try (InputStream stream = loader.getResourceAsStream(resourceName)) 
			{ 
				// THE UTF-8 encoding support!!!
				bundle = getBundle(stream); 
			} 
    	} 
    	// Stays null on reload when the resource or connection is missing, which tells
    	// ResourceBundle to try the next candidate.
    	return bundle; 
    }

    // THE UTF-8 encoding support!!!
	private ResourceBundle getBundle(InputStream stream) throws IOException
	{
		return new PropertyResourceBundle(new InputStreamReader(stream, StandardCharsets.UTF_8)); 
	}
}
