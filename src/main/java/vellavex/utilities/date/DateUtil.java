package vellavex.utilities.date;

import java.time.Duration;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Date utilities class
 * 
 */
public class DateUtil
{
	/** The timezone "UTC" */
	private final static TimeZone TIMEZONE_UTC = TimeZone.getTimeZone("UTC");

	/** Date indicating "no expiration" */
	public final static Date NO_EXPIRE = new Date(Long.MAX_VALUE);

	/**
	 * Map containing all formatters created on demand in
	 * getDateTimeFormatter(Locale)
	 */
	private final static Map<Locale, DateTimeFormatter> _dateTimeFormatters = new ConcurrentHashMap<>();

	private final static DateTimeFormatter _defaultDateFormatter;

	private final static DateTimeFormatter _defaultDateTimeFormatter;

	public final static String DEFAULT_DATE_PATTERN;

	static
	{
		String datePattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, null,
				IsoChronology.INSTANCE, Locale.getDefault());
		DEFAULT_DATE_PATTERN = forceFourDigitYear(datePattern);
		_defaultDateFormatter = DateTimeFormatter.ofPattern(DEFAULT_DATE_PATTERN);
		String dateTimePattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT,
				FormatStyle.SHORT, IsoChronology.INSTANCE, Locale.getDefault());
		_defaultDateTimeFormatter = DateTimeFormatter.ofPattern(forceFourDigitYear(dateTimePattern));
	}

	/**
	 * Replaces a two-digit year ("yy") in the pattern by a four-digit one
	 * ("yyyy"), unless the pattern already contains "yyyy".
	 */
	private static String forceFourDigitYear(String pattern)
	{
		if (!pattern.contains("yyyy"))
		{
			return pattern.replace("yy", "yyyy");
		}
		return pattern;
	}

	/**
	 * @return the current date, taken from a calendar instance with UTC zone
	 */
	public static Date getCurrentUTCDate()
	{
		Calendar calendar = Calendar.getInstance(TIMEZONE_UTC);
		return calendar.getTime();
	}

	/**
	 * @return Date formatter using locale-dependent format style short
	 */
	public static DateTimeFormatter getDefaultDateFormatter()
	{
		return _defaultDateFormatter;
	}

	/**
	 * @return DateTime formatter using locale-dependent format style short
	 */
	public static DateTimeFormatter getDefaultDateTimeFormatter()
	{
		return _defaultDateTimeFormatter;
	}

	/**
	 * Get the date time formatter for the given locale, either from the cache
	 * or newly created
	 * @param locale
	 * @return
	 */
	public static DateTimeFormatter getDateTimeFormatter(Locale locale)
	{
		return _dateTimeFormatters.computeIfAbsent(locale, DateUtil::createDateTimeFormatter);
	}

	/**
	 * Adds the given number of days to the zoned date time
	 * 
	 * @param startingZonedDateTime
	 * @param daysToAdd
	 * @return zonedDateTime with daysToAdd more days
	 */
	public static ZonedDateTime addDaysToZonedDateTime(ZonedDateTime startingZonedDateTime, long daysToAdd)
	{
		return startingZonedDateTime.plusDays(daysToAdd);
	}

	/**
	 * Add daysToAdd to startingDate in return the result as new date
	 * 
	 * @param startingDate
	 * @param daysToAdd
	 * @return
	 */
	public static Instant addDaysToDate(Date startingDate, long daysToAdd)
	{
		return startingDate.toInstant().plus(Duration.ofDays(daysToAdd));
	}

	/**
	 * Subtract daysToSubstract to startingDate in return the result as new date
	 * 
	 * @param startingDate
	 * @param daysToSubstract
	 * @return
	 */
	public static Instant substractDaysFromDate(Date startingDate, long daysToSubstract)
	{
		return startingDate.toInstant().minus(Duration.ofDays(daysToSubstract));
	}

	private static DateTimeFormatter createDateTimeFormatter(Locale forLocale)
	{
		return DateTimeFormatter
				.ofPattern(forceFourDigitYear(DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT,
						FormatStyle.SHORT, IsoChronology.INSTANCE, forLocale)));
	}
}
