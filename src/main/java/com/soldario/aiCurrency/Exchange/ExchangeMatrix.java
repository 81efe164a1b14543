package com.soldario.aiCurrency.Exchange;

import java.util.Hashtable;

/** Encapsulates exchange rates data for one specific date. */
public class ExchangeMatrix {
	/**
	 * One shared instance whose getRate always returns 0. Its table is reachable through getHash.
	 */
	public static final ExchangeMatrix EMPTY_INSTANCE = new ExchangeMatrix(new Hashtable<String, Double>());

	private final Hashtable<String, Double> m_exchangeRates;

	/** Constructs class. */
	public ExchangeMatrix(Hashtable<String, Double> currenciesRates) {
		if (currenciesRates == null) {
			throw new NullPointerException("currenciesRates");
		}
		// Keeps the caller's table itself, not a copy, so later changes to that table show
		// through.
		m_exchangeRates = currenciesRates;
	}

	public Hashtable<String, Double> getHash() {
		return m_exchangeRates;
	}

	public double getRate(int fromCurrencyID, int toCurrencyID) {
		throw new RuntimeException("getRate method is not yet implemented");
	}
	
	/** Get exchange rate from first to second currency. */
	public double getRate(String sourceCurrency, String destCurrency) {
		// extract currency rates. If either value is missing or the source
		// rate is zero - return 0
		Double sourceValue = m_exchangeRates.get(sourceCurrency);
		Double destinationValue = m_exchangeRates.get(destCurrency);

		// Example: EUR=1, USD=1.1, GBP=0.85 gives getRate("USD","GBP") = 0.85 / 1.1 ≈ 0.773.
		return (sourceValue == null || destinationValue == null || sourceValue == 0 ? 0 : destinationValue / sourceValue);
	}
}
