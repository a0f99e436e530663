/*
 * Reads and writes JSON over byte streams as UTF-8, using one static Gson from GsonFactory that
 * both methods share.
 */
package vellavex.utilities.json;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class GsonStreamHandler {
  private static Gson _gson = GsonFactory.createGson();

  public static <T> T readJson(final InputStream in, final Type type) throws IOException {
    // Try-with-resources closes the reader, which also closes the caller's stream, so the stream
    // cannot be read again after this call.
    try (final InputStreamReader isr = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      return _gson.fromJson(isr, type);
    }
  }

  public static void writeJson(final OutputStream out, final Object instance) throws IOException {
    // Closing the writer flushes it before returning and also closes the caller's stream.
    try (final OutputStreamWriter osw = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
      _gson.toJson(instance, osw);
    }
  }
}
