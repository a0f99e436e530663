package vellavex.utilities.fileaccess;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;

public class PathUtil {
	private PathUtil() {
		// Not available
	}

	public static Path toPath(URL url) {
		// Only file: URLs are accepted; any other protocol throws.
		if (!"file".equals(url.getProtocol())) {
			throw new IllegalArgumentException("not a file:// url: " + url);
		}

		// Uses the raw URL path, so escapes such as %20 stay undecoded.
		return new File(url.getPath()).toPath();
	}
}
