package com.soldario.aiCurrency.RateProviders;

import com.soldario.aiCurrency.R;
import com.soldario.aiCurrency.Utilities.TextHelper;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Yahoo Currency Rate provider.
 */
public final class YahooCurrencyRateProvider extends DateDependentCurrencyRateProvider
{
    /** Holds the index of the provider it could be used to find the provider in an array of providers, etc */
    public static final int INDEX = 0;

    /** Provider descriptor. Holds common provider attributes that will describe it */
    public static final ProviderDescriptor DESCRIPTOR = new ProviderDescriptor(R.string.yahoo_provider_name,
                    R.drawable.ico_yahoo, INDEX);

    /** Holds the regular expression pattern to parse data */
    private final static String s_regExChangesPattern = "chg_percent\" : \"([-+]?[0-9]*.[0-9]+|[0-9]+)\",\n" +
                    "\"name\" : \"([A-Z]+/?[A-Z]+)";

    /** Holds the regular expression pattern to parse data */
    private final static String s_regExRatesPattern = "price\" : \"([0-9]+.[0-9]+)\",\n" +
                    "\"symbol\" : \"([A-Z]+)=X";

    /** Holds date formatter with standard for provider format. */
    private final static SimpleDateFormat s_dateFormatter = new SimpleDateFormat("yyyyMMdd");

    /** Holds URL start of the web page with rates for given date */
    private final String s_url_start = "http://finance.yahoo.com/webservice/v1/symbols/allcurrencies/quote;date=";

    /** Holds URL end of the web page with rates for given date */
    private final String s_url_end = ";currency=true?view=basic&format=json";

    /** Cached current dynamics of currency rates */
    private final static Hashtable<String, Double> s_ratesDynamics = new Hashtable<String, Double>();

    /**
     * The date chooses which day's quotes are requested. It is written into the URL as an
     * eight-digit yyyyMMdd stamp.
     */
    @SuppressWarnings("deprecation")
    public YahooCurrencyRateProvider(final Date date)
    {
        super(date);
    }

    /** Gets the provider descriptor. */
    @Override
    public ProviderDescriptor getDescriptor()
    {
        return DESCRIPTOR;
    }

    /**
     * Returns the shared static table, not a copy. It is refilled on every parse by any instance
     * and holds percent changes keyed by the captured name.
     */
    public Hashtable<String, Double> getRatesDynamics()
    {
        return s_ratesDynamics;
    }

    /**
     * Rates are parsed by the base class first. The change percentages are then read from the same
     * response text.
     */
    @Override
    protected Hashtable<String, Double> getCurrencyRates(String unparsedData, String regExPattern, String baseCurrency)
    {
        Hashtable<String, Double> result = super.getCurrencyRates(unparsedData, regExPattern, baseCurrency);

        // The table is cleared first so that values from an earlier request do not survive. An
        // empty response leaves it empty.
        s_ratesDynamics.clear();

        // parse change rates
        Pattern p = Pattern.compile(s_regExChangesPattern);
        Matcher m = p.matcher(unparsedData);

        while (m.find())
        {
            // groupCount gives the pattern's group count, which is 2 for every match.
            if (m.groupCount() == 2)
            {
                // Symbol and value
                s_ratesDynamics.put(m.group(2), Double.parseDouble(m.group(1)));
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getUnparsedRatesData()
    {
        // Returns an empty string when the request or the read fails.
        String res = "";
        HttpClient client = new DefaultHttpClient();

        String date = getDateString();
        // The date stamp sits between ";date=" and ";currency=true". The response is requested as
        // JSON.
        String url = s_url_start + date + s_url_end;
        HttpGet get = new HttpGet(url);
        try
        {
            HttpResponse response = client.execute(get);

            InputStream istream = response.getEntity().getContent();
            res = TextHelper.GetText(istream);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            client.getConnectionManager().shutdown();
        }

        return res;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getBaseCurrency()
    {
        return "USD";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getParseRegEx()
    {
        // Group 1 is the price and group 2 is the symbol without "=X". The price and symbol fields
        // must be adjacent and separated by a newline. For example, "0.7512" followed by "EUR=X"
        // gives "0.7512" and "EUR".
        return s_regExRatesPattern;
    }

    private String getDateString()
    {
        return s_dateFormatter.format(m_date);
    }
}
