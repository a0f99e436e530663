package vellavex.utilities.date;

import java.time.LocalDate;

/**
 * Interval class wrapping a start and end local date. A start date which is
 * after the end date is handled as incorrect date input and thus not supported.
 * 
 */
public class Interval
{
	/** start date */
	private LocalDate _startDate;

	/** end date */
	private LocalDate _endDate;

	public Interval(LocalDate startDate)
	{
		_startDate = startDate;
	}

	/**
	 * Specialized ctor to create a new intervals.
	 * 
	 * @param startDate
	 *            start date of the interval.
	 * @param endDate
	 *            end date of the interval
	 * @throws IllegalArgumentException
	 *             if given start value is greater than given end value!
	 */
	public Interval(LocalDate startDate, LocalDate endDate)
	{
		if (startDate.isAfter(endDate))
		{
			throw new IllegalArgumentException("Start date is after end date");
		}

		_startDate = startDate;
		_endDate = endDate;
	}

	/**
	 * Return if this interval (start/end not included) contains the date
	 * 
	 * @param date
	 *            {@link LocalDate} to check
	 * @return returns true if the given date is strictly within this interval,
	 *         false otherwise. Also false will be returned if the given date is
	 *         == null.
	 */
	public boolean containsExcludingLimits(LocalDate date)
	{
		if (!isSound(date))
		{
			return false;
		}
		if (_startDate.isBefore(date) && _endDate.isAfter(date))
		{
			return true;
		}
		return false;
	}

	/**
	 * Return if this interval (end not included) contains the date
	 * 
	 * @return returns true if the given date is strictly within this interval
	 *         or is equal the start date, false otherwise. Also false will be
	 *         returned if the given date is == null
	 */
	public boolean containsExcludingEnd(LocalDate date)
	{
		if (!isSound(date))
		{
			return false;
		}
		if (!(containsExcludingLimits(date) || _startDate.isEqual(date)))
		{
			return false;
		}
		return true;
	}

	/**
	 * Return if this interval (start not included) contains the date
	 * 
	 * @return returns true if the given date is strictly within this interval
	 *         or is equal the end date, false otherwise. Also false will be
	 *         returned if the given date is == null
	 */
	public boolean containsExcludingStart(LocalDate date)
	{
		if (!isSound(date))
		{
			return false;
		}
		if (!(containsExcludingLimits(date) || _endDate.isEqual(date)))
		{
			return false;
		}
		return true;
	}

	/**
	 * Tests whether the given {@link LocalDate} is within the interval borders,
	 * i.e &ge; startDate and &le; endDate. If the date is null or is not within
	 * the interval, false will be returned, otherwise true.
	 * 
	 * @param date
	 *            the local date to check
	 * @return returns true if (and only if) the given date is within this
	 *         interval (i.e. inclusively at the borders), false otherwise.
	 */
	public boolean contains(LocalDate date)
	{
		if (!isSound(date))
		{
			return false;
		}
		if (!(containsExcludingLimits(date) || _startDate.isEqual(date) || _endDate.isEqual(date)))
		{
			return false;
		}
		return true;
	}

	/**
	 * Resets the start date of the interval to the given one.
	 * 
	 * @param startDate
	 *            date.
	 */
	public void setStartDate(LocalDate startDate)
	{
		_startDate = startDate;
	}

	/**
	 * Resets the end date of the interval to the given one. <br>
	 * If the start date lies after the given end date, this leads to an
	 * {@link IllegalArgumentException}! Therefore, this has to be regarded AND
	 * prevented before calling it!
	 * 
	 * @param endDate
	 *            date.
	 * @throws IllegalArgumentException
	 *             if the corresponding start date lies after (&gt;) the given
	 *             date!
	 */
	public void setEndDate(LocalDate endDate) throws IllegalArgumentException
	{
		if (_startDate.isAfter(endDate))
		{
			throw new IllegalArgumentException("Start date is after end date");
		}
		_endDate = endDate;
	}

	/**
	 * Tests whether {@link #getStart()} is &gt; the given date, i.e. whether
	 * the interval lies after the date
	 * 
	 * @param date
	 *            to test against the start date.
	 */
	public boolean isAfter(LocalDate date)
	{
		return _startDate.isAfter(date);
	}

	/**
	 * Tests whether {@link #getEnd()} is &lt; the given date, i.e. whether
	 * the interval lies before the date
	 * 
	 * @param date
	 *            to test against the end date.
	 */
	public boolean isBefore(LocalDate date)
	{
		return _endDate.isBefore(date);
	}

	/**
	 * @return the start date
	 */
	public LocalDate getStart()
	{
		return _startDate;
	}

	/**
	 * @return the end date
	 */
	public LocalDate getEnd()
	{
		return _endDate;
	}

	/**
	 * Tests if this is a sound interval which means none of start and end date
	 * is NULL.
	 * 
	 * @return if this is a sound interval which means none of start and end
	 *         date is NULL.
	 */
	public boolean isSound()
	{
		if (_startDate == null || _endDate == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Helper method for checking if the given date is != null and if this
	 * interval is sound (hence both dates are available!).
	 * 
	 * @param date
	 *            to test with this interval.
	 * @return <b>true</b> if both, the given date and this interval are
	 *         <b>not</b> null, <br>
	 *         otherwise false.
	 */
	private boolean isSound(LocalDate date)
	{
		if (date == null || !(isSound()))
		{
			return false;
		}
		return true;
	}
}
