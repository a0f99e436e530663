/*
 * Checked exception that carries only a message, for encoding failures.
 */
package vellavex.utilities.encoding;

public class EncoderException extends Exception
{
	private static final long serialVersionUID = -656944773340236064L;

	public EncoderException(final String pMessage)
	{
		super(pMessage);
	}
}
