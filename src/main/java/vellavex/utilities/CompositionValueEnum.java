/*
 * Enumerates six constants that have no fields or behaviour of their own.
 */
package vellavex.utilities;

public enum CompositionValueEnum
{
	ALLVALUES,
	ANYVALUE,
	VALUE1,
	VALUE2,
	VALUE3,
	VALUE4;
}
