package com.soldario.aiCurrency.Utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Several helpers use the old Date year, month and day fields, which are read in the default time
 * zone.
 */
public class DateHelper {
	/**
	 * Both toSQLDate methods share this formatter, and SimpleDateFormat is not synchronized, so
	 * they must not run on several threads at once.
	 */
	private static SimpleDateFormat s_sqlDateFormat;
	/**
	 * 24 * 60 * 60 * 1000 = 86400000.
	 */
	private static int s_millisecondsInDay = 86400000;
	/**
	 * Date.getYear() counts years from 1900.
	 */
	private static int s_startingYear = 1900;

    private static final String s_sql_date_format = "yyyy-MM-dd";

    /**
     * Converts Date value to a string in a specific format for SQL
     *
     * @param date The Date object to convert
     * @return A string in the SQL format
     */
    public static String toSQLDate(Date date)
    {
        return getSqlDateFormat().format(date);
    }

    /**
     * Converts a string in SQL format to a Date value
     *
     * @param date The string to convert
     * @return A date converted from the string
     */
    public static Date toSQLDate(String date)
    {
        // This stays null when the text does not match yyyy-MM-dd, so callers must handle a null
        // result.
        Date retValue = null;
        try
        {
            retValue = getSqlDateFormat().parse(date);
        } catch(ParseException e)
        {
            e.printStackTrace();
        }

        return retValue;
    }

	public static String getDateString(Calendar c)
	{
		DateFormat dtf = DateFormat.getDateInstance(DateFormat.MEDIUM);
		return dtf.format(c.getTime());
	}
	
	public static String getDateString(Calendar c, String format)
	{
		SimpleDateFormat dtf = new SimpleDateFormat(format);
		return dtf.format(c.getTime());		
	}

    /**
     * Converts the given date to its string presentation.
     *
     * @param date the date to be converted.
     * @return the date string value
     */
    public static String ToString(final Date date) {
        // A null date gives a null string.
        String dateString = null;
        if (date != null) {
            // The format is a two-digit day and year with a short month name in the default
            // locale, so the output changes with the locale.
            final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            dateString = formatter.format(date);
        }

        return dateString;
    }

    /**
     * Converts the given string presentation of date to real object.
     *
     * @param dateString the date string value to be converted
     * @return date object
     */
    public static Date toDate(final String dateString) {
        Date date = null;
        // A null or empty string returns null without parsing.
        if ((dateString != null) && (dateString.length() > 0)) {
            final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);

            try {
                date = formatter.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }


	/**
	 * Builds local midnight of the same day, so two times on one day give equal values.
	 */
	public static long getMillisecondsIgnoreTime(Date date)
	{
		return new Date(date.getYear(), date.getMonth(), date.getDate()).getTime();
	}
	
	
	public static int millisecondsToDays(long milliseconds)
	{
		// Integer division drops the remainder: 129600000 ms (1.5 days) gives 1.
		return (int)(milliseconds / s_millisecondsInDay);
	}
	
	public static int getYear(Date date)
	{
		// A getYear() of 100 gives 2000.
		return s_startingYear + date.getYear();
	}
	
	 /**
     * Compares two Date objects ignoring time information (only day/month/year)
     * @param first First Date object
     * @param second Second Date object
     * @return 0 if both dates fall on the same day, a positive value if the first date is earlier
     *         than the second or either date is null, a negative value otherwise
     */
    public static int compareIgnoreTime(Date first, Date second)
    {
        int retValue;
        
    	// The same reference, including both being null, counts as equal.
    	if(first == second)
        {
            retValue = 0;
        } else if(first == null || second == null)
        {
            // A null on either side gives 1, whichever argument is null.
            retValue = 1;
        } else
        {
            // Compare year
            retValue = first.getYear() - second.getYear();
            if(retValue == 0)
            {
                // Compare month
                retValue = first.getMonth() - second.getMonth();
                // The day difference is negated and keeps its size, so the 3rd against the 10th
                // gives 7.
                if(retValue == 0)
                {
                    // Compare day
                	retValue = -(first.getDate() - second.getDate());
                } else
                {
                    // A month or year difference is reduced to +1 or -1; only a day difference
                    // keeps its magnitude.
                    retValue = retValue < 0 ? 1 : -1;
                }
            } else
            {
                retValue = retValue < 0 ? 1 : -1;
            }
        }

        return retValue;
    }

    private static SimpleDateFormat getSqlDateFormat()
    {
        if(s_sqlDateFormat == null)
        {
            s_sqlDateFormat = new SimpleDateFormat(s_sql_date_format);
        }

        return s_sqlDateFormat;
    }

    // date format definition.
    private static final String DATE_FORMAT = "dd MMM yy";
	
}
