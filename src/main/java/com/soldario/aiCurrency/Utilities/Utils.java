package com.soldario.aiCurrency.Utilities;

/**
 * Class for working with formulas
 *
 */
public class Utils {
	/** Round value with setting digits after point
	 * @param value Value to round
	 * @param digitsAfterPoint Number of digits after point
	 * @return Rounded value
	 */
	public static double Round(double value, int digitsAfterPoint)
	{
		// Example: Round(1.234, 2) gives 123.4, which rounds to 123, divided by 100 that is 1.23.
		int multiplier = (int) Math.pow(10, digitsAfterPoint);
		return (double)Math.round(multiplier * value) / multiplier;
		
	}
}
