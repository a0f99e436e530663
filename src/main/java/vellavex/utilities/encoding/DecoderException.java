/*
 * Checked exception that carries only a message, for decoding failures.
 */
package vellavex.utilities.encoding;

public class DecoderException extends Exception
{
	private static final long serialVersionUID = -4774499168444241895L;

	public DecoderException(String pMessage)
	{
		super(pMessage);
	}
}
