/*
 * Wraps an uncompressed stream so that reading from the result yields LZF-compressed bytes.
 */
package vellavex.utilities.io;

import com.ning.compress.lzf.LZFCompressingInputStream;

import java.io.InputStream;

public class LZF {
		
	public static InputStream compress(InputStream uncompressed){
		return  new LZFCompressingInputStream(uncompressed);	
	}
	
}
