package vellavex.utilities.serialization;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface to allow for customizable deserialization
 * 
 *
 */
public interface IDeserializationDelegate {
	
	/**
	 * Deserialize the Object
	 * @param is InputStream for deserialization
	 * @return object, if successful. Else null
	 * @throws IOException
	 * @throws ClassNotFoundException in case that the serialized object, or a contained Object, cannot be found
	 */
	Object deserialize(InputStream is)  throws IOException, ClassNotFoundException;
}
