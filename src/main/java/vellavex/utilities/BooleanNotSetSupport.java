/*
 * Three-state flag that adds a not-set state to true and false; only NOT_SET holds a null value,
 * and valueOf maps a primitive to TRUE or FALSE.
 */
package vellavex.utilities;

public enum BooleanNotSetSupport
{
	TRUE(true),
	FALSE(false),
	NOT_SET(null);

	private Boolean	_value;

	private BooleanNotSetSupport(Boolean value)
	{
		_value = value;
	}

	public static BooleanNotSetSupport valueOf(boolean value)
	{
		if (value)
		{
			return TRUE;
		}
		return FALSE;
	}

	public boolean isNotSet()
	{
		if (_value == null)
		{
			return true;
		}
		return false;
	}

	public boolean isTrue()
	{
		return _value.booleanValue();
	}
}
