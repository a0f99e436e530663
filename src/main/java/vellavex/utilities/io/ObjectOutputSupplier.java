/*
 * Builds an ObjectOutput of a chosen type that writes to the given byte stream.
 */
package vellavex.utilities.io;

import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;

@FunctionalInterface
public interface ObjectOutputSupplier<T_Stream extends ObjectOutput> {
    T_Stream get(OutputStream outputStream) throws IOException;
}
