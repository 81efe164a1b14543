/*
 * Shared constants for the rest of the app: the settings name, status codes for a provider's rate
 * update, tab tags, the currency database name, base currency data, provider indexes and pieces of
 * a Yahoo chart URL.
 */
package com.soldario.aiCurrency.Utilities;

public class AppConstants {
	//Settings
	public static final String SETTINGS_NAME = "aiCurrency.settings"; 
	
	//Provider's rate update status
	public static final int SUCCESS_EVENT = 1;
	/**
	 * The two status codes differ only in value, so any code comparing against them must use these
	 * constants, not literals.
	 */
	public static final int ERROR_EVENT = 2;
	public static final String ERROR_KEY = "Error";
	
	// TabSpec tags
	public final static String TSMAIN_TAG = "tab_main";
	public final static String TSSYNC_TAG = "tab_sync";
	public final static String TSCHART_TAG = "tab_chart";
	
	public final static String CURRENCY_DB_NAME = "Currenciesdb";
	
	// Base Currency
	public final static int BASE_CURRENCY_ID = 840;
	/**
	 * The base currency id and its abbreviation describe the same currency and must be changed
	 * together.
	 */
	public final static String BASE_CURRENCY_ABBR = "USD";
	/**
	 * Provider indexes run from 0 to 3 without gaps.
	 */
	public final static int PROVIDER_YAHOO_INDEX = 0;
	public final static int PROVIDER_GOOGLE_INDEX = 1;
	public final static int PROVIDER_NBU_INDEX = 2;
	public final static int PROVIDER_ECB_INDEX = 3;
	/**
	 * A rate of zero marks a rate that has no value.
	 */
	public final static double RATE_EMPTY_VALUE = 0;

	public final static int DIALOG_DOWNLOAD_RATES_ID = 0;

	// Yahoo Chart
	public static final String URL_YAHOO_CHART_START = "http://ichart.finance.yahoo.com/z?s=";
	/**
	 * The separators are stored as the literal text "&amp;", not as a bare ampersand.
	 */
	public static final String URL_YAHOO_CHART_MIDDLE = "=X&amp;t=";
	public static final String URL_YAHOO_CHART_END = "&amp;q=l&amp;l=off&amp;z=m&amp;a=v&amp;p=s";

	public final static String STRING_EMPTY = "";
	public final static String STRING_SPACE = " ";

    // Currency Rate
    public static final String CURRENCY_RATES_KEY = "CurrencyRates";
	
}
