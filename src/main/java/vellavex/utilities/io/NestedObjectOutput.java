/*
 * Wraps an ObjectOutput, built by a supplier on top of a given byte stream, and forwards every
 * write, flush and object call to it unchanged. Closing flushes the underlying stream and then
 * closes both streams, so callers need only one close for the pair. getStream exposes the built
 * stream for type-specific calls.
 */
package vellavex.utilities.io;

import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;

public class NestedObjectOutput<T_Stream extends ObjectOutput> implements ObjectOutput {

    /**
     * The raw stream handed to the supplier, kept so that close can flush and close it too.
     */
    private OutputStream _nested;

    private T_Stream _outputStream;

    /**
     * The supplier is called once, here, with the nested stream; if it throws, the nested stream
     * is not closed by this constructor.
     */
    public NestedObjectOutput(ObjectOutputSupplier<T_Stream> outputStreamSupplier, OutputStream nested) throws IOException {
        _nested = nested;
        _outputStream = outputStreamSupplier.get(_nested);
    }

    @Override
    public void writeObject(Object obj) throws IOException {
        _outputStream.writeObject(obj);
    }

    @Override
    public void write(int b) throws IOException {
        _outputStream.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        _outputStream.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        _outputStream.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        _outputStream.flush();
    }

    @Override
    public void writeBoolean(boolean v) throws IOException {
        _outputStream.writeBoolean(v);
    }

    @Override
    public void writeByte(int v) throws IOException {
        _outputStream.writeByte(v);

    }

    @Override
    public void writeShort(int v) throws IOException {
        _outputStream.writeShort(v);

    }

    @Override
    public void writeChar(int v) throws IOException {
        _outputStream.writeChar(v);

    }

    @Override
    public void writeInt(int v) throws IOException {
        _outputStream.writeInt(v);
    }

    @Override
    public void writeLong(long v) throws IOException {
        _outputStream.writeLong(v);

    }

    @Override
    public void writeFloat(float v) throws IOException {
        _outputStream.writeFloat(v);

    }

    @Override
    public void writeDouble(double v) throws IOException {
        _outputStream.writeDouble(v);

    }

    @Override
    public void writeBytes(String s) throws IOException {
        _outputStream.writeBytes(s);
    }

    @Override
    public void writeChars(String s) throws IOException {
        _outputStream.writeChars(s);
    }

    @Override
    public void writeUTF(String s) throws IOException {
        _outputStream.writeUTF(s);
    }

    @Override
    public void close() throws IOException {
        // nested is flushed before either close. The try then closes outputStream first and nested
        // last, and an exception from a later close is added as suppressed.
        try (OutputStream nested = _nested; ObjectOutput outputStream = _outputStream) {
            nested.flush();
        }
    }

    public T_Stream getStream() {
        return _outputStream;
    }

}
