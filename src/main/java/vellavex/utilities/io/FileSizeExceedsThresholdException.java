/*
 * An IOException, with no message or cause, signalling a file size over a threshold.
 */
package vellavex.utilities.io;

import java.io.IOException;

public class FileSizeExceedsThresholdException
    extends IOException
{
    private static final long serialVersionUID = 1L;

    public FileSizeExceedsThresholdException() {
    }
}
