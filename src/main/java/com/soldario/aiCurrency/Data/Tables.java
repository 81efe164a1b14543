package com.soldario.aiCurrency.Data;

/**
 * Centralized provider for the set of base arguments related to application database tables.
 * <p>
 * Contains such entities as plain names of the tables, column names and mapping between them.
 */
public final class Tables {

	// region Static members
	public static final String CurrencyTable = "currencies";
	public static final String ExchangeRatesTable = "exchange_rates";
	public static final String ChartRatesTable = "chart_rates";
	public static final String RatesDynamicsTable = "rates_dynamics";

	public static final class RatesDynamics {
		public static final String NAME = "Name";
		/**
		 * Each *_INDEX is a column position in a result cursor. It holds only when the query
		 * projects the columns in the order listed here.
		 */
		public final static int NAME_INDEX = 0;

		public static final String CHANGE = "change";
		public final static int CHANGE_INDEX = 1;
	}

	public static final class ChartRates {
		public static final String EXCHANGE_DATE = "ExchangeDate";
		/**
		 * Queries that project fewer columns shift these positions, e.g. selectChartCurrencies.
		 */
		public final static int EXCHANGE_DATE_INDEX = 0;

		public static final String CURRENCY = "Currency";
		public final static int CURRENCY_INDEX = 1;

		public static final String RATE = "Rate";
		public final static int RATE_INDEX = 2;
	}
	
	public static final class ExchangeRates {
		public static final String ID = "ID";
		/**
		 * Boxed Integers are unboxed when passed to Cursor getters.
		 */
		public final static Integer ID_INDEX = 0;
		public static final String EXCHANGE_DATE = "ExchangeDate";
		public final static Integer EXCHANGE_DATE_INDEX = 1;
		public static final String FROM = "FromCurrencyID";
		public final static Integer FROM_INDEX = 2;
		public static final String TO = "ToCurrencyID";
		public final static Integer TO_INDEX = 3;
		public static final String RATE = "Rate";
		public final static Integer RATE_INDEX = 4;
		/**
		 * The array order must match the *_INDEX values; reordering one without the other breaks
		 * cursor reads.
		 */
		public final static String[] COLUMNS = new String[] { ID, EXCHANGE_DATE, FROM, TO, RATE };
	}

	public static final class Currency {
		public static final String ID = "currencyId";
		public final static Integer ID_INDEX = 0;
		public static final String ABBREVIATION = "currencyAbbr";
		public final static Integer ABBREVIATION_INDEX = 1;
		public static final String NAME = "currencyName";
		public final static Integer NAME_INDEX = 2;
		public static final String COUNTRY = "currencyCountry";
		public final static Integer COUNTRY_INDEX = 3;

		// IS_DEFAULT - defines whether currency has to be used by default,
		// i.e. without user configuration necessity.
		public static final String IS_DEFAULT = "currencyIsDefault";
		/**
		 * Stored as an integer flag; Business.Currency treats only 1 as true.
		 */
		public final static Integer IS_DEFAULT_INDEX = 4;

		// IS_ACTIVE - has a value, if this entry is available for user
		// configuration.
		public static final String IS_ACTIVE = "currencyIsActive";
		public final static Integer IS_ACTIVE_INDEX = 5;
		/**
		 * DatabaseHelper.selectCurrencies projects this array, and Business.Currency(Cursor) reads
		 * it by the indexes above.
		 */
		public final static String[] COLUMNS = new String[] { ID, ABBREVIATION, NAME, COUNTRY, IS_DEFAULT, IS_ACTIVE };
	}
	// endregion
}
