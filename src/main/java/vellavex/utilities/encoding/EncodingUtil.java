package vellavex.utilities.encoding;

import vellavex.log.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static class with different encoding utilities.
 * 
 */
public class EncodingUtil
{
	/**
	 * Hashes the given plainTextPassword using {@link MessageDigest#getInstance(String)
	 * MD5}, if available, and returns the hash as base-36 string. In case of no
	 * available MD5 algorithm or UTF-8 encoding, an IllegalStateException is
	 * thrown. If the password is null, null is returned.
	 * 
	 * @param plainTextPassword
	 *            to encode.
	 * @return encoded password using MD5, if available.
	 */
	public static final String encodePassword(String plainTextPassword)
	{
		if (plainTextPassword == null)
		{
			return null;
		}

		try
		{
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(plainTextPassword.getBytes("UTF-8"));
			byte[] digestBytes = algorithm.digest();

			BigInteger passwordHash = new BigInteger(1, digestBytes);
			return passwordHash.toString(36);
		}
		catch (NoSuchAlgorithmException e)
		{
			Log.warning("no algorithm for MD5");
		}
		catch (UnsupportedEncodingException e)
		{
			Log.warning("no UTF-8 encoding");
		}
		throw new IllegalStateException("no MD5 hash for the password");
	}
	
}
