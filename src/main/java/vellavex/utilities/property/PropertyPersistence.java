/*
 * Holds one Properties set and loads or saves it as a file, from a URL or from a stream, reporting
 * outcomes as Eclipse status objects instead of throwing. Each stream load and each clear replace
 * the held set with a new instance, so references obtained earlier from getProperties keep the old
 * contents. Loading from a file creates it when missing, and saving can be switched off, in which
 * case it reports success without writing.
 */
package vellavex.utilities.property;

import vellavex.log.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class PropertyPersistence
{
    private Properties _properties  = new Properties();
    private boolean    _saveEnabled = true;

    /**
     * Status code attached to the OK status when a missing file had to be created, letting callers
     * tell a fresh empty file from an existing one.
     */
    public static final int NEW_PROPERTYFILE_CREATED = 1;

    /**
     * it clears the properties.
     */
    public void clear()
    {
        _properties = new Properties();
    }

    /**
     * returns the properties.
     * 
     * @return properties
     */
    public Properties getProperties()
    {
        return _properties;
    }

    /**
     * enables the save property functionality.
     * 
     * @param enable
     */
    public void setSaveEnabled(final boolean enable)
    {
        _saveEnabled = enable;
    }

    public boolean isSaveEnabled()
    {
        return _saveEnabled;
    }

    /**
     * loads the properties form the input stream into the property structure.
     * 
     * @param inStream
     * @return Status
     */
    private IStatus loadProperties(InputStream inStream)
    {
        String message = null;
        try
        {
            // The set is replaced before loading, so a failed read leaves an empty or partly
            // filled set rather than the previous contents.
            _properties = new Properties();
            _properties.load(inStream);
            return Status.OK_STATUS;
        }
        catch (IOException e)
        {
            message = Messages.getString("PropertyPersistence.loadPropertyFile.message.error.IOError");
            return new Status(IStatus.ERROR, "vellavex.utilities", message, e);
        }
        finally
        {
            // The stream is closed here for both outcomes; a failure to close is only logged and
            // does not change the returned status.
            if (inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch (IOException e)
                {
                    Log.errorMessage(e.getMessage());
                }
            }
        }
    }

    /**
     * loads the properties from the url into the property structure.
     * 
     * @param url
     * @return Status
     */
    public IStatus loadProperties(final URL url)
    {
        if (url == null)
        {
            return new Status(IStatus.ERROR, "vellavex.utilities", Messages.getString("PropertyPersistence.error.urlNull"), null);}
            try
            {
                return loadProperties(url.openStream());
            }
            catch (IOException e)
            {
                String message = Messages.getString("PropertyPersistence.loadPropertyFile.message.error.IOError");
                return new Status(IStatus.ERROR, "vellavex.utilities", message, e);
            }
    }

    /**
     * loads the properties from the file into the property structure.
     * 
     * @param file
     */
    public IStatus loadProperties(File file)
    {
        Log.printInfoText(Messages.getString("PropertyPersistence.message.info.loadPropertyFile", file.getAbsolutePath()));
        MultiStatus multiStatus = new MultiStatus("vellavex.utilities", 0, Messages.getString("PropertyPersistence.loadProperties.message.multistatus"), null);
        try
        {
            // A missing file is created empty, so loading it succeeds with no properties and the
            // result carries the NEW_PROPERTYFILE_CREATED status.
            IStatus status = checkFileExist(file);
            if (!status.isOK())
            {
                // Only a failed creation returns early, without the multi-status wrapper.
                return status;
            }
            multiStatus.add(status);
            status = this.loadProperties(new FileInputStream(file));
            multiStatus.add(status);
            // The multi-status takes the most severe of its children, so a read error shows as an
            // error overall.
            return multiStatus;
        }
        catch (FileNotFoundException e)
        {
            String message = Messages.getString("PropertyPersistence.loadPropertyFile.message.error.FileNotFound");
            return new Status(IStatus.ERROR, "vellavex.utilities", message, e);
        }
    }

    /**
     * stores the properties in the file and creates a new file if it doesn't exist.
     * 
     * @param file
     * @return Status
     */
    public IStatus saveProperties(File file)
    {
        IStatus status = Status.OK_STATUS;
        // With saving disabled, OK is returned and the file is left untouched.
        if (_saveEnabled)
        {
            String fileComment = Messages.getString("PropertyPersistence.savePropertyFile.message.FileComment", new Date().toString());
            try
            {
                try (OutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));)
                {
                    status = checkFileExist(file);

                    // The format is chosen by a case-sensitive suffix: "props.xml" is written as
                    // XML, while "props.XML" is written in the plain key=value format.
                    if (file.getName().endsWith(".xml")) //$NON-NLS-1$
                    {
                        _properties.storeToXML(outStream, fileComment);
                    }
                    else
                    {
                        _properties.store(outStream, fileComment);
                    }

                }
            }
            catch (FileNotFoundException e)
            {
                String message = Messages.getString("PropertyPersistence.savePropertyFile.message.error.FileNotFound");
                // Opening the stream fails this way when, for example, the parent directory does
                // not exist or the path is a directory.
                status = new Status(IStatus.ERROR, "vellavex.utilities", message, e);
            }
            catch (IOException e)
            {
                String message = Messages.getString("PropertyPersistence.savePropertyFile.message.error.IOError");
                // Write and close errors both land here and replace any status obtained above.
                status = new Status(IStatus.ERROR, "vellavex.utilities", message, e);
            }
        }
        return status;
    }


    /**
     * checks if the file exist and if not it creates a new file.
     * 
     * @param file
     * @return the status
     */
    private IStatus checkFileExist(File file)
    {
        IStatus status = Status.OK_STATUS;
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                String message = Messages.getString("PropertyPersistence.savePropertyFile.message.error.IOError");
                return new Status(IStatus.ERROR, "vellavex.utilities", message, e);
            }
            String message = Messages.getString("PropertyPersistence.message.info.createNewPropertyFile", file.getAbsolutePath());
            // Severity stays OK; only the code marks that the file is new.
            status = new Status(IStatus.OK, "vellavex.utilities", PropertyPersistence.NEW_PROPERTYFILE_CREATED, message, null);
        }
        return status;
    }

}
