package vellavex.utilities;

public class ConverterUtils
{
	/**
	 * Takes an object that contains a number and converts it into a double
	 * value.If the object does not contain a number an illegalArgumentException
	 * will be thrown
	 */
	public static double getNumberFromObject(Object number)
	{
		double result;
		if (number instanceof Double)
		{
			result = ((Double) number).doubleValue();
		}
		else if (number instanceof Integer)
		{
			result = ((Integer) number).doubleValue();
		}
		else
		{
			// Anything other than Double or Integer must be a String that parses as a double.
			// Null, other Number types and unparsable text all end up as IllegalArgumentException.
			try
			{
				result = Double.parseDouble((String) number);
			}
			catch (Exception e)
			{
				throw new IllegalArgumentException(
					"set value of the second column to double or integer", e);
			}
		}
		return result;
	}
}
