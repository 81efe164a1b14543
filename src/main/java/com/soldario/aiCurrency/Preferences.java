package com.soldario.aiCurrency;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.soldario.aiCurrency.Data.AiCurrencyException;
import com.soldario.aiCurrency.RateProviders.EuropeanBankRateProvider;
import com.soldario.aiCurrency.RateProviders.ICurrencyRateProvider;
import com.soldario.aiCurrency.RateProviders.NBUCurrencyRateProvider;
import com.soldario.aiCurrency.RateProviders.YahooCurrencyRateProvider;
import com.soldario.aiCurrency.Utilities.DateHelper;

import java.util.Date;

/**
 * The Class Preferences. One place where all (default)
 * preferencies manipulated.
 */
public class Preferences {
	// name of preferences file.
	private static final String s_preferences_name = "preferences";

	/**
	 * Key strings name values already saved on the device. Renaming one orphans the stored value
	 * and the getter returns its default again.
	 */
	private static final String s_def_currency_pref = "DEF_CURRENCY";

	private static final String s_def_curr_abbr_pref = "USD";

	private static final String s_first_currency_pref = "CURRENCY_1";
	
	private final String s_first_currency_abbr_pref = "CNY";

	private static final String s_second_currency_pref = "CURRENCY_2";
	
	private final String s_second_currency_abbr_pref = "JPY";

	private static final String s_third_currency_abbr_pref = "EUR";

	private static final String s_third_currency_pref = "CURRENCY_3";

    /**
     * The Constant PROVIDER_INDEX_PREF.
     */
    public static final String PROVIDER_INDEX_PREF = "PROVIDER_INDEX";

	private static final String s_decimal_precision_pref = "PRECISION";

	private static final int s_decimal_precision_default = 2;

	private static final String s_auto_update_pref = "AUTO_UPDATE";

	private static final String s_try_next_on_failure_pref = "TRY_NEXT";

	private static final String s_from_currency_pref = "CHART_CURRENCY_FROM";

	private static final String s_to_currency_pref = "CHART_CURRENCY_TO";

	private static final String s_chart_range_index_pref = "CHART_RANGE_INDEX";

	private static final int s_chart_range_index_default = 0;

    private static final String s_chart_type_pref = "CHART_TYPE";

    private static final String s_default_chart_type = "Line";

	/**
	 * Chart defaults are 0 for "from" and 1 for "to", so on a fresh install the two chart spinners
	 * start on different entries.
	 */
	private static final int s_chart_to_currency_default = 1;

	private static final int s_chart_from_currency_default = 0;

	private static final String s_selected_tab_pref = "SELECTED_TAB";

	private static final int s_selected_tab_default = 0;
	
	private static final String s_use_wifi_only_pref = "USE_ONLY_WIFI";
	
	private static final boolean s_use_only_wifi_default = true; 

    private static final String s_first_run_pref = "FIRST_RUN";

    private static final String s_last_update_date_pref = "LAST_UPDATE_DATE";

    private static final int s_selected_provider_default = 0;

    // actual storage of preferences
	private SharedPreferences m_preferences;

	/**
	 * Instantiates a new preferences manager.
	 *
	 * @param application the application
	 */
	public Preferences(CurrencyApplication application) {
		// Opens the file through the application context with MODE_PRIVATE, so every instance
		// built this way reads and writes the same private store.
		m_preferences = application.getApplicationContext().getSharedPreferences(s_preferences_name, Context.MODE_PRIVATE);
	}

	/**
	 * Gets the def currency.
	 *
	 * @return the def currency
	 */
	public String getDefCurrency() {
		return m_preferences.getString(s_def_currency_pref, s_def_curr_abbr_pref);
	}
	
	/**
	 * Gets the first currency in the list.
	 *
	 * @return the first currency
	 */
	public String getFirstCurrency() {
		return m_preferences.getString(s_first_currency_pref, s_first_currency_abbr_pref);
	}
	
	/**
	 * Gets the second currency in the list.
	 *
	 * @return the second currency
	 */
	public String getSecondCurrency() {
		return m_preferences.getString(s_second_currency_pref, s_second_currency_abbr_pref);
	}
	
	/**
	 * Gets the third currency in the list.
	 *
	 * @return the third currency
	 */
	public String getThirdCurrency() {
		return m_preferences.getString(s_third_currency_pref, s_third_currency_abbr_pref);
	}

	/**
	 * Sets the def currency.
	 *
	 * @param abbreviation the new def currency
	 */
	public void setDefCurrency(String abbreviation) {
		setStringPreference(s_def_currency_pref, abbreviation);
	}
	
	/**
	 * Sets the first currency.
	 *
	 * @param abbreviation the new first currency
	 */
	public void setFirstCurrency(String abbreviation) {
		setStringPreference(s_first_currency_pref, abbreviation);
	}
	
	/**
	 * Sets the second currency.
	 *
	 * @param abbreviation the new second currency
	 */
	public void setSecondCurrency(String abbreviation) {
		setStringPreference(s_second_currency_pref, abbreviation);
	}

	/**
	 * Sets the third currency.
	 *
	 * @param abbreviation the new third currency
	 */
	public void setThirdCurrency(String abbreviation) {
		setStringPreference(s_third_currency_pref, abbreviation);
	}

    /**
     * Gets the provider object.
     *
     * @return the provider object
     */
    public ICurrencyRateProvider getRatesProvider() {
        // get provider
        int   provider_idx = getRatesProviderIndex();
        Date update_date = getLastUpdateDate();
        
        // No saved update date (never stored or removed) falls back to the current time, so the
        // date-based providers always get a non-null date.
        if (update_date == null) {
            update_date = new Date();
        }
        
        // prepare provider object
        ICurrencyRateProvider result = null;
        
        // Index mapping is fixed here: 0 is Yahoo, 1 is the European bank and 2 is NBU. It must
        // match the Index that setRatesProvider(ICurrencyRateProvider) stores from each provider's
        // descriptor, or a saved choice will resolve to a different provider or fail.
        switch (provider_idx) {
        	case NBUCurrencyRateProvider.INDEX:
                result = new NBUCurrencyRateProvider(update_date);
        		break;
        		
            case EuropeanBankRateProvider.INDEX:
                // This provider is the only one built without the last update date.
                result = new EuropeanBankRateProvider();
                break;
                
            case YahooCurrencyRateProvider.INDEX:
                result = new YahooCurrencyRateProvider(update_date);
                break;
                
            // Any other stored index, such as one written through setRatesProvider(int) with 3 or
            // -1, throws instead of falling back to a default provider.
            default:
				throw new AiCurrencyException("Provider with index " + provider_idx + " could not be resolved");
        }
        
        return result;
    }
    
	/**
	 * Gets the provider index.
	 *
	 * @return the rates provider index
	 */
	public int getRatesProviderIndex() {
		return m_preferences.getInt(PROVIDER_INDEX_PREF, s_selected_provider_default);
	}

	/**
	 * Sets the rates provider index.
	 *
	 * @param provider the new rates provider index
	 */
	public void setRatesProvider(ICurrencyRateProvider provider) {
		// Stores only the descriptor index, not the provider object, so getRatesProvider builds a
		// fresh instance every time it is called.
		setRatesProvider(provider.getDescriptor().Index);
	}

	/**
	 * Sets the rates provider index.
	 *
	 * @param provider_index the new rates provider index
	 */
	public void setRatesProvider(int provider_index) {
		setIntPreference(PROVIDER_INDEX_PREF, provider_index);
	}

	/**
	 * Gets the decimal precision.
	 *
	 * @return the decimal precision
	 */
	public int getDecimalPrecision() {
		// Defaults to 2 digits after the decimal point. The value is stored as given, with no
		// range check.
		return m_preferences.getInt(s_decimal_precision_pref, s_decimal_precision_default);
	}

	/**
	 * Sets the number of after coma digits.
	 *
	 * @param digitsAfterComa the new decimal precision
	 */
	public void setDecimalPrecision(int digitsAfterComa) {
		setIntPreference(s_decimal_precision_pref, digitsAfterComa);
	}

	/**
	 * Gets the auto update.
	 *
	 * @return the auto update
	 */
	public boolean getAutoUpdate() {
		// Defaults to false, so automatic updating stays off until it is explicitly enabled.
		return m_preferences.getBoolean(s_auto_update_pref, false);
	}
	
	/**
	 * Sets the auto update.
	 *
	 * @param autoUpdate the new auto update
	 */
	public void setAutoUpdate(boolean autoUpdate) {
		setBooleanPreference(s_auto_update_pref, autoUpdate);
	}
	
	/**
	 * Gets the try next on failure option from settings.
	 *
	 * @return the tryNextOnFail
	 */
	public boolean getTryNext() {
		// Defaults to true, so a failed provider is followed by the next one unless the user turns
		// this off.
		return m_preferences.getBoolean(s_try_next_on_failure_pref, true);
	}

	/**
	 * Sets the try next on failure option that moves in settings.
	 *
	 * @param tryNext the tryNextOnFail to set
	 */
	public void setTryNext(boolean tryNext) {
		setBooleanPreference(s_try_next_on_failure_pref, tryNext);
	}
	
	/**
	 * Gets the default selected currency index on chart tab.
	 * 
	 * @return selected currency index on chart from currency spinner.
	 */
	public int getChartFromCurrencyIndex() {
		return m_preferences.getInt(s_from_currency_pref, s_chart_from_currency_default);
	}
	
	/**
	 * Sets the default from currency index in the chart tab.
	 * 
	 * @param index of the default selected from currency.
	 */
	public void setChartFromCurrencyIndex(int index) {
		setIntPreference(s_from_currency_pref, index);
	}
	
	/**
	 * Gets the default selected currency index on chart to currency spinner.
	 * 
	 * @return selected currency index.
	 */
	public int getChartToCurrencyIndex() {
		return m_preferences.getInt(s_to_currency_pref, s_chart_to_currency_default);
	}
	
	/**
	 * Sets the default to currency index on the chart tab.
	 * 
	 * @param index of the default selected to currency.
	 */
	public void setChartToCurrencyIndex(int index) {
		setIntPreference(s_to_currency_pref, index);
	}

	/**
	 * Gets the default range selected for chart tab.
	 * 
	 * @return selection index.
	 */
	public int getChartRangeIndex() {
		return m_preferences.getInt(s_chart_range_index_pref, s_chart_range_index_default);
	}
	
	/**
	 * Sets the default range selected for chart tab.
	 * 
	 * @param index the new chart range index
	 */
	public void setChartRangeIndex(int index) {
		setIntPreference(s_chart_range_index_pref, index);
	}

    /**
     * Gets the selected chart type in Chart Tab.
     *
     * @return the chart type
     */
    public String getChartType() {
        return m_preferences.getString(s_chart_type_pref, s_default_chart_type);
    }

    /**
     * Sets the selected chart type in Chart Tab.
     *
     * @param type the new chart type
     */
    public void setChartType(String type) {
        setStringPreference(s_chart_type_pref, type);
    }
	
	/**
	 * Gets the selected tab.
	 *
	 * @return the selected tab
	 */
	public int getSelectedTab() {
		return m_preferences.getInt(s_selected_tab_pref, s_selected_tab_default);
	}

	/**
	 * Sets the selected tab.
	 *
	 * @param selectedTab the new selected tab
	 */
	public void setSelectedTab(int selectedTab) {
		setIntPreference(s_selected_tab_pref, selectedTab);
	}

	/**
	 * Gets the use wi fi only.
	 * 
	 * @return the use wi fi only
	 */
	public boolean getUseWiFiOnly() {
		// Defaults to true, so only Wi-Fi is used until the user changes this setting.
		return m_preferences.getBoolean(s_use_wifi_only_pref, s_use_only_wifi_default);
	}

	/**
	 * Sets the use wi fi only.
	 * 
	 * @param value the new use wi fi only
	 */
	public void setUseWiFiOnly(boolean value) {
		setBooleanPreference(s_use_wifi_only_pref, value);
	}
	
    /**
     * Gets the checks if is first run flog from preferences.
     *
     * @return the checks if is first run
     */
    public boolean getIsFirstRun() {
        // Defaults to true until setIsFirstRun(false) is stored, so a cleared preferences file
        // counts as a first run again.
        return m_preferences.getBoolean(s_first_run_pref, true);
    }
    
    /**
     * Sets the checks if is first run flag value.
     *
     * @param value
     *            the new checks if is first run
     */
    public void setIsFirstRun(boolean value) {
        setBooleanPreference(s_first_run_pref, value);
    }

	/**
	 * Register on shared preference change listener.
	 *
	 * @param listener the listener
	 */
	public void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		// SharedPreferences holds change listeners weakly. The caller must keep its own reference
		// to the listener or it may stop receiving callbacks.
		m_preferences.registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * Sets the string preference.
	 *
	 * @param key the key
	 * @param value the value
	 */
	private void setStringPreference(String key, String value) {
		Editor ed = m_preferences.edit();
		ed.putString(key, value);
		// commit() writes to disk synchronously and returns whether it succeeded. The result is
		// ignored here, and each setter writes exactly one key.
		ed.commit();
	}
	
	/**
	 * Sets the boolen preference.
	 *
	 * @param key the key
	 * @param value the value
	 */
	private void setBooleanPreference(String key, Boolean value) {
		// Takes a boxed Boolean, so passing null would throw NullPointerException on unboxing. All
		// callers in this class pass a primitive boolean.
		Editor ed = m_preferences.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}
	
	/**
	 * Sets the int preference.
	 *
	 * @param key the key
	 * @param value the value
	 */
	private void setIntPreference(String key, int value) {
		Editor ed = m_preferences.edit();
		ed.putInt(key, value);
		ed.commit();
	}
    
    /**
     * Gets the last update date of ratings.
     *
     * @return the last update date
     */
    public Date getLastUpdateDate() {
        String dtRaw = m_preferences.getString(s_last_update_date_pref, "");
        
        // An empty string is the "not stored" marker and maps to null. Any other text is passed to
        // DateHelper.toDate as it stands.
        return (dtRaw.length()==0) ? null : DateHelper.toDate(dtRaw);        
    }
    
    /**
     * Sets the last update date.
     *
     * @param date
     *            the new last update date
     */
    public void setLastUpdateDate(Date date) {
        String dtRaw = DateHelper.ToString(date);
        
        // When DateHelper.ToString yields null, the key is removed rather than stored, so
        // getLastUpdateDate then returns null instead of parsing a value.
        if (dtRaw==null) {
            Editor ed = m_preferences.edit();
            
            ed.remove(s_last_update_date_pref);
            ed.commit();
        } else {
            //update value.
            setStringPreference(s_last_update_date_pref, dtRaw);
        }
    }
}
