/*
 * Writes bytes masked by XOR with 0x6a and checks that the stream unmasks them through a
 * single-byte read and a bulk read, then reports end of stream on both forms.
 */
package vellavex.utilities.fileaccess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XORFileInputStreamTest {

	@Test
	void readsBackAMaskedFile(@TempDir Path tmp) throws IOException {
		// 0x6a masks to 0 and 0 masks to 0x6a, while 0x95 and 0xFF are negative as signed bytes,
		// so zero and sign handling are both covered.
		byte[] plain = { 'H', 0x6a, (byte) 0x95, 0, (byte) 0xFF };
		byte[] masked = new byte[plain.length];
		for (int i = 0; i < plain.length; i++) {
			masked[i] = (byte) (plain[i] ^ 0x6a);
		}
		File file = Files.write(tmp.resolve("masked.bin"), masked).toFile();
		byte[] buffer = new byte[8];

		try (XORFileInputStream in = new XORFileInputStream(file)) {
			assertEquals('H', in.read());
			// Six bytes are asked for at offset 2 but only four remain, so the read returns 4 and
			// fills buffer[2] to buffer[5].
			assertEquals(4, in.read(buffer, 2, 6));
			assertArrayEquals(Arrays.copyOfRange(plain, 1, 5), Arrays.copyOfRange(buffer, 2, 6));
			assertEquals(-1, in.read());
			assertEquals(-1, in.read(buffer));
		}
	}
}
