/*
 * Reads the whole stream into a String using the platform default charset, instead of decoding a
 * serialized object.
 */
package vellavex.utilities.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Deserializer for Strings
 *
 */
public class StringDeserializationDelegate implements IDeserializationDelegate{

	@Override
	public Object deserialize(InputStream is) throws IOException, ClassNotFoundException {
		return IOUtils.toString(is);
	}

}
