package com.soldario.aiCurrency.Exchange;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.soldario.aiCurrency.Business.Currency;
import com.soldario.aiCurrency.Collections.CurrenciesCollection;
import com.soldario.aiCurrency.CurrencyApplication;
import com.soldario.aiCurrency.Data.DatabaseHelper;
import com.soldario.aiCurrency.Data.Tables;
import com.soldario.aiCurrency.RateProviders.DateDependentCurrencyRateProvider;
import com.soldario.aiCurrency.RateProviders.ICurrencyRateProvider;
import com.soldario.aiCurrency.RateProviders.YahooCurrencyRateProvider;
import com.soldario.aiCurrency.Utilities.DateHelper;

import java.util.Date;
import java.util.Hashtable;

/** Manage currency exchange rates for loaded data. */
public class ExchangeManager {
	private static final String s_defaultCurrencyAbbr = "EUR";
	/**
	 * Overwritten by every constructor with the id of s_defaultCurrencyAbbr. Stored rates are
	 * always read and written from this currency.
	 */
	private static int s_defaultCurrencyID;

	private final DatabaseHelper m_databaseHelper;
	private final Hashtable<String, Double> m_ratesDynamics = new Hashtable<String, Double>();
	private final Hashtable<String, Double> m_customRates = new Hashtable<String, Double>();

	private ExchangeMatrix m_exchangeMatrix;
	private final CurrenciesCollection m_currencies;
	private Date m_date, m_actualDate;
	private ICurrencyRateProvider m_provider;
	private String m_baseCurrency;
	private State m_state = State.Unknown;
	private static boolean cancelUpdateSession;

	public enum State {
		Unknown, UpToDate, OutOfDate
	}

	/**
	 * Needs the application Context to be a CurrencyApplication, and its currencies must contain
	 * EUR, or the id lookup fails.
	 */
	public ExchangeManager(Context c, Date date, ICurrencyRateProvider provider, String baseCurrency,
			DatabaseHelper dbhelper) {
		// save reference to currencies collection
		m_currencies = ((CurrencyApplication) c).getCurrencies();

		m_date = date;
		m_provider = provider;
		m_baseCurrency = baseCurrency;
		m_databaseHelper = dbhelper;

		// cache default currency ID
		s_defaultCurrencyID = m_currencies.findByAbbreviation(s_defaultCurrencyAbbr).getId();

		// s_defaultCurrencyID must be set before this. updateState must run last because it reads
		// the matrix and m_actualDate loaded here.
		updateExchangeMatrix(m_databaseHelper);
		updateRatesChanges(m_databaseHelper);
		updateState();
	}

	public Date getDate() {
		return m_date;
	}

	public void setDate(Date date) {
		// m_date must be non-null. This only reloads stored rates nearest the new date; it does
		// not fetch from the provider.
		if (!m_date.equals(date)) {
			m_date = date;
			updateExchangeMatrix(m_databaseHelper);
			updateState();
		}
	}

	public void setBaseCurrency(String currencyAbbr) {
		// Custom rates are relative to the old base currency, so they are dropped. A change of
		// letter case alone keeps both.
		if (!m_baseCurrency.equalsIgnoreCase(currencyAbbr)) {
			m_baseCurrency = currencyAbbr;
			m_customRates.clear();
		}
	}

	/**
	 * A custom rate for the currency overrides the matrix. The matrix returns 0 when either
	 * currency is missing from it.
	 */
	public RateDescriptor getRate(String currencyAbbr) {
		// 1. Check custom rates
		if (m_customRates.containsKey(currencyAbbr)) {
			return new RateDescriptor(m_customRates.get(currencyAbbr), true);
		}
		// 2. Retrieve actual rate if above didn't work
		return new RateDescriptor(m_exchangeMatrix.getRate(m_baseCurrency, currencyAbbr), false);
	}

	public State getState() {
		return m_state;
	}

	public void setRateProvider(ICurrencyRateProvider provider) {
		// Compares references, so an equal but distinct provider still triggers updateState.
		if (m_provider != provider) {
			m_provider = provider;
			updateState();
		}
	}

	/** Returns rate changes keyed by currency name. */
	@SuppressWarnings("unchecked")
	public Hashtable<String, Double> getRatesDynamics() {
		// Returns a copy made under the table's lock, so a walk over it is safe while
		// persistRatesDynamics keeps updating the table.
		return (Hashtable<String, Double>) m_ratesDynamics.clone();
	}

	public void addCustomRate(String currencyAbbr, Double rate) {
		// store custom rate
		m_customRates.put(currencyAbbr, rate);
	}

	public static void setCancelUpdateSession(boolean b) {
		cancelUpdateSession = b;
	}

	public static boolean getCancelUpdateSession() {
		return cancelUpdateSession;
	}
	/**
	 * Returns false when cancelled before or during the fetch, or when the provider returns no
	 * rates. Custom rates are cleared even then.
	 */
	public boolean UpdateRates() {
		// return value
		boolean bSuccess = true;
		if (!cancelUpdateSession) {
			// reset custom rates
			m_customRates.clear();
			// set date for rate provider if needed
			if (m_provider instanceof DateDependentCurrencyRateProvider) {
				((DateDependentCurrencyRateProvider) m_provider).setDate(m_date);
			}
			// State: [Re]loading data 
			bSuccess = updateExchangeMatrix(m_provider);
	
			// The cancel flag is checked again because it may be raised while the provider
			// fetches. Without this check, a cancelled fetch would still be saved.
			if (!bSuccess || cancelUpdateSession) {
				bSuccess = false;
			} else {
				// if the provider is Yahoo - save rate dynamics to DB
				if (m_provider instanceof YahooCurrencyRateProvider) {
					persistRatesDynamics((YahooCurrencyRateProvider) m_provider);
				}
				// Update exchange rates.
				// State: Saving updated data to DB
				persistExchangeRates(m_exchangeMatrix, m_date);
				updateState();
			}
		} else {
			bSuccess = false;
		}
		return bSuccess;
	}

	/**
	 * On failure or cancel, the current matrix is left in place.
	 */
	private boolean updateExchangeMatrix(ICurrencyRateProvider rateProvider) {
		boolean bSuccess = true;
			// Load rates
		Hashtable<String, Double> rates = null;
		if (!cancelUpdateSession) {
			rates = rateProvider.getCurrencyRates();
		}

		// Handle errors
		if (rates == null || rates.size() == 0 || cancelUpdateSession) {
			bSuccess = false;
		} else {
			m_exchangeMatrix = new ExchangeMatrix(rates); 
		}

		return bSuccess;
	}

	/**
	 * Update exchange matrix data.
	 * @param databaseHelper
	 */
	private void updateExchangeMatrix(DatabaseHelper databaseHelper) {
		// m_actualDate is the stored date nearest m_date, not m_date itself. updateState compares
		// the two.
		Date targetDate = getClosestExchangeDate(databaseHelper);
		m_actualDate = targetDate;
		// Check date
		if (targetDate == null) {
			m_exchangeMatrix = ExchangeMatrix.EMPTY_INSTANCE;
		} else {
			// Rows are EUR-to-currency rates, so the matrix is EUR based. ExchangeMatrix.getRate
			// converts to any base by division.
			Cursor c = databaseHelper.selectExchangeRates(targetDate, s_defaultCurrencyID);
			// recreate exchange matrix
			Hashtable<String, Double> rates = new Hashtable<String, Double>();
			Currency bufferCurrency;
			// fill collection with data
			while (c.moveToNext()) {
				bufferCurrency = m_currencies.findById(c.getInt(Tables.ExchangeRates.TO_INDEX));
				rates.put(bufferCurrency.getAbbreviation(), c.getDouble(Tables.ExchangeRates.RATE_INDEX));
			}
			c.close();
			// update
			m_exchangeMatrix = new ExchangeMatrix(rates);
		}
	}
	
	
	/**
	 * Update rates changes data.
	 * @param dbHelper
	 */
	private void updateRatesChanges(DatabaseHelper dbHelper) {
		// Column 0 is the name and column 1 the change. Existing keys are overwritten and none are
		// removed.
		Cursor c = dbHelper.selectRecords(Tables.RatesDynamicsTable, null);
		// no data - no rates changes
		if (c.getCount() == 0) {
			c.close();
		} else {
			while (c.moveToNext()) {
				m_ratesDynamics.put(c.getString(Tables.RatesDynamics.NAME_INDEX), c.getDouble(Tables.RatesDynamics.CHANGE_INDEX));
			}
			c.close();
		}
	}

	/**
	 * Retrieve the closest to provided one exchange rates date.
	 * @return
	 */
	private Date getClosestExchangeDate(DatabaseHelper databaseHelper) {
		// read distinct list
		Cursor c = databaseHelper.selectDistinctExchangeDates();

		// no data - no exchange rates
		if (c.getCount() <= 0) {
			// This also resets the matrix, so the caller finds it empty whichever branch it takes.
			m_exchangeMatrix = ExchangeMatrix.EMPTY_INSTANCE;
			c.close();
			return null;
		}

		// date buffer
		long[] dates = new long[c.getCount()];
		String bufferString;
		Date bufferDate;

		// convert strings to dates
		while (c.moveToNext()) {
			bufferString = c.getString(0);
			bufferDate = DateHelper.toSQLDate(bufferString);
			// The array was sized by getCount, so the cursor position indexes it directly.
			dates[c.getPosition()] = bufferDate.getTime();
		}
		c.close();

		// find closest date
		int iBufferIndex = -1;
		long lBuffer, lMinBuffer = Long.MAX_VALUE;
		// Time of day is dropped before comparing. Example: stored days 1st and 5th with m_date on
		// the 4th picks the 5th (1 day vs 3). On a tie, strict < keeps the earlier row.
		long lCurrentDate = DateHelper.getMillisecondsIgnoreTime(m_date);

		for (int i = 0; i < dates.length; i++) {
			// get difference
			lBuffer = Math.abs(dates[i] - lCurrentDate);

			// calculate index
			if (lBuffer < lMinBuffer) {
				lMinBuffer = lBuffer;
				iBufferIndex = i;
			}
		}

		// alert on exchange_rates inconsistence
		if (iBufferIndex == -1) {
			throw new RuntimeException("exchange_rateshas incorrect values");
		}

		return new Date(dates[iBufferIndex]);
	}

	/**
	 * Insert or update exchange rates matrix for specific date.
	 */
	private void persistExchangeRates(ExchangeMatrix exchangeMatrix, Date persistDate) {
		// Step 0. check whether rates for this date are already stored
		Cursor c = m_databaseHelper.selectExchangeRates(persistDate, s_defaultCurrencyID);
		// If rows already exist for this date they are updated per currency; otherwise a full set
		// is inserted.
		boolean shouldUpdateRates = false;

		// detect update scenario
		if (c.getCount() > 0) {
			shouldUpdateRates = true;
		}
		c.close();

		// endTransaction without setTransactionSuccessful rolls back every write made below.
		m_databaseHelper.getDatabase().beginTransaction();

		// prepare data
		ContentValues persistValues = new ContentValues();

		try {

			if (shouldUpdateRates) {

				// Step 1. update each currency rate individually.
				int currencyID;

				for (Currency currency : m_currencies) {
					// extract currency id
					currencyID = currency.getId();

					// update rate value
					persistValues.put(Tables.ExchangeRates.RATE,
							exchangeMatrix.getRate(s_defaultCurrencyAbbr, currency.getAbbreviation()));

					// perform update
					m_databaseHelper.updateExchangeRate(persistValues, persistDate, s_defaultCurrencyID, currencyID);
				}
			} else {
				// Step 1. just insert new values to the table

				// .. prepare updatable part
				persistValues.put(Tables.ExchangeRates.EXCHANGE_DATE, DateHelper.toSQLDate(persistDate));
				// These two values are set once and reused. ToCurrencyID and Rate are overwritten
				// on each pass.
				persistValues.put(Tables.ExchangeRates.FROM, s_defaultCurrencyID);

				// insert a record per currency
				for (Currency currency : m_currencies) {
					persistValues.put(Tables.ExchangeRates.TO, currency.getId());
					persistValues.put(Tables.ExchangeRates.RATE,
							exchangeMatrix.getRate(s_defaultCurrencyAbbr, currency.getAbbreviation()));
					m_databaseHelper.insertRecord(Tables.ExchangeRatesTable, persistValues);
				}

			}

			m_databaseHelper.getDatabase().setTransactionSuccessful();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			m_databaseHelper.getDatabase().endTransaction();
			// Runs whether or not the writes committed, so updateState then compares m_date with
			// persistDate.
			m_actualDate = persistDate;

		}
	}

	/**
	 * Persist rates dynamics of the provider to DB.
	 * @param provider
	 */
	private void persistRatesDynamics(YahooCurrencyRateProvider provider) {
		// Persist rates dynamics to DB
		Hashtable<String, Double> rateChanges = provider.getRatesDynamics();
		// An empty result keeps both the old table rows and the in-memory values.
		if (!rateChanges.isEmpty()) {
			// NOTE: before updating new data - clear old one
			// Old rows are deleted before, and outside, the insert transaction.
			m_databaseHelper.deleteRecords(Tables.RatesDynamicsTable);
			m_databaseHelper.getDatabase().beginTransaction();
			double change;
			ContentValues persistValues = new ContentValues();
			// iterate through values
			for (String keyName : rateChanges.keySet()) {
				// set data
				persistValues.put(Tables.RatesDynamics.NAME, keyName);
				change = rateChanges.get(keyName);
				persistValues.put(Tables.RatesDynamics.CHANGE, change);
				m_ratesDynamics.put(keyName, change);
				// persist data
				m_databaseHelper.insertRecord(Tables.RatesDynamicsTable, persistValues);
			}
			try {
				m_databaseHelper.getDatabase().setTransactionSuccessful();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				m_databaseHelper.getDatabase().endTransaction();
			}
		}
	}

	/**
	 * Unknown when the provider is not date dependent or the base currency is absent from the
	 * matrix. A present base always gives itself a rate of 1.
	 */
	private void updateState() {
		// test provider and exchange rates existenses
		if (!(m_provider instanceof DateDependentCurrencyRateProvider)
				|| m_exchangeMatrix.getRate(m_baseCurrency, m_baseCurrency) == 0) {
			m_state = State.Unknown;
			return;
		}

		// compare set date and date of the *loaded* exchange rates
		m_state = (DateHelper.compareIgnoreTime(m_date, m_actualDate) == 0 ? State.UpToDate : State.OutOfDate);
	}

	/** Stores exchange rate and state details. */
	public static class RateDescriptor {
		/**
		 * When isCustomRate is true, rate came from addCustomRate rather than the matrix.
		 */
		public final double rate;
		public final boolean isCustomRate;

		public RateDescriptor(double rate, boolean isCustomRate) {
			this.rate = rate;
			this.isCustomRate = isCustomRate;
		}
	}
}
