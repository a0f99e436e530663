package vellavex.utilities.fileaccess;

import java.io.File;
import java.net.URISyntaxException;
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

		try {
			// The path of the URI is decoded, so escapes such as %20 become the characters they
			// stand for. A relative URL such as file:a.txt has no URI path; its raw path is used.
			String path = url.toURI().getPath();
			return new File(path != null ? path : url.getPath()).toPath();
		} catch (URISyntaxException e) {
			// toURI rejects URLs with unescaped characters such as spaces. The raw path is then used
			// as it is.
			return new File(url.getPath()).toPath();
		}
	}
}
