/*
 * Abstract base for rate providers tied to a date: getCurrencyRates asks the subclass for raw
 * text, a regex and a base currency, then parses every match into one rate table that the class
 * reuses and clears on each call.
 */
package com.soldario.aiCurrency.RateProviders;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DateDependentCurrencyRateProvider implements ICurrencyRateProvider {
	protected Date m_date;
	private final Hashtable<String, Double> m_rates = new Hashtable<String, Double>();

	public DateDependentCurrencyRateProvider(Date date) {
		if (date == null) {
			throw new InvalidParameterException("date");
		}

		m_date = date;
	}

	public Date getDate() {
		return m_date;
	}

	public void setDate(Date date) {
		if (!m_date.equals(date)) {
			m_date = date;
		}
	}

	@Override
	public Hashtable<String, Double> getCurrencyRates() {
		return getCurrencyRates(getUnparsedRatesData(), getParseRegEx(), getBaseCurrency());
	}

	protected Hashtable<String, Double> getCurrencyRates(String unparsedData, String regExPattern,
			String baseCurrency) {
		// clear map
		m_rates.clear();

		// create pattern object
		Pattern pattern = Pattern.compile(regExPattern);
		Matcher matcher = pattern.matcher(unparsedData);

		// drop each pair to the map
		while (matcher.find()) {
			// groupCount is fixed by the pattern: two groups mean rate then abbreviation;
			// otherwise abbreviation, amount and rate, stored as amount / rate (amount 100, rate 4
			// gives 25).
			if (matcher.groupCount() == 2) {
				m_rates.put(matcher.group(2), Double.parseDouble(matcher.group(1)));
			} else {
				// calculate value for x amount
				Double fPower = Double.parseDouble(matcher.group(2));
				Double fRate = Double.parseDouble(matcher.group(3));
				m_rates.put(matcher.group(1), (1.0 / fRate) * fPower);
			}
		}

		// map base currency; a download that matched nothing gives an empty table
		if (!m_rates.isEmpty()) {
			// The base currency gets 1.0 only when something matched, so an empty table still
			// signals failure to the caller.
			m_rates.put(baseCurrency, 1.0);
		}

		// The same table is returned on every call, so the next call clears what the caller holds.
		return m_rates;
	}

	protected abstract String getBaseCurrency();

	protected abstract String getParseRegEx();

	protected abstract String getUnparsedRatesData();
}
