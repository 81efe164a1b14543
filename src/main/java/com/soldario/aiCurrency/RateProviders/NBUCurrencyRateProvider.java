/*
 * Fetches one day's exchange rates from the National Bank of Ukraine page, with the hryvnia as the
 * base currency. The date comes from the superclass constructor and is read through the inherited
 * m_date. getUnparsedRatesData sends two form POSTs, one per currency group, and joins the two
 * HTML responses. getParseRegEx and getBaseCurrency return the row pattern and "UAH" for the
 * superclass to use on that joined text.
 */
package com.soldario.aiCurrency.RateProviders;

import com.soldario.aiCurrency.R;
import com.soldario.aiCurrency.Utilities.TextHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The (<b>N</b>ational <b>B</b>ank of <b>U</b>kraine) Rate provider.
 */
public final class NBUCurrencyRateProvider extends DateDependentCurrencyRateProvider
{
    /** Holds the index of the provider it could be used to find the provider in an array of providers, etc */
    public static final int INDEX = 2;

    /** Provider descriptor. Holds common provider attributes that will describe it */
    public static final ProviderDescriptor DESCRIPTOR = new ProviderDescriptor(R.string.nbu_provider_name,
                    R.drawable.ico_nbu, INDEX);

    /** Holds URL of the web page with rates for given date. */
    private static final String s_rates_url = "http://www.bank.gov.ua/Fin_ryn/OF_KURS/Currency/FindByDate.aspx";

    /** Holds date formatter with standard for provider format. */
    private static final SimpleDateFormat s_dateFormatter = new SimpleDateFormat("dd.MM.yyyy");

    @SuppressWarnings("deprecation")
    public NBUCurrencyRateProvider(final Date date)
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
     * {@inheritDoc}
     */
    @Override
    protected String getUnparsedRatesData()
    {
        // Each group is a separate request. A failed request adds only an empty string, so the
        // other group's rows are still kept.
        String text1 = getRateData("Gr1");
        String text2 = getRateData("Gr2");

        return text1 + text2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getParseRegEx()
    {
        // Group 1 is the three-letter code and group 2 is a run of the listed characters from the
        // second cell. The third cell is skipped, and group 3 is the rate from the fourth cell, so
        // a row ending in ">USD</td>…>100</td>…>…</td>…>799.5</td>" gives USD, 100 and 799.5.
        return "<td align=.*>([A-Z]{3})</td><td align=.*>([0|1]+)</td><td align=.*>.*</td><td align=.*>([0-9]+.[0-9]+)</td>";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getBaseCurrency()
    {
        return "UAH";
    }

    private String getRateData(final String group_id)
    {
        // Stays empty when the request or the read throws.
        String res = "";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = createHttpPost(s_rates_url, group_id);

        try
        {
            HttpResponse response = client.execute(post);

            InputStream istream = response.getEntity().getContent();
            res = TextHelper.GetText(istream);
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on both success and failure, so each call's client is released.
            client.getConnectionManager().shutdown();
        }

        return res;
    }

    private HttpPost createHttpPost(final String url, final String group_id)
    {
        HttpPost post = new HttpPost(url);

        post.setHeader("Content-Type", "application/x-www-form-urlencoded");

        String dateString = getDateString();
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

        // The two event fields are sent empty. curr_gr selects the currency group, and Text1
        // carries the requested date.
        pairs.add(new BasicNameValuePair("__EVENTTARGET", ""));
        pairs.add(new BasicNameValuePair("__EVENTARGUMENT", ""));
        pairs.add(new BasicNameValuePair("curr_gr", group_id));
        pairs.add(new BasicNameValuePair("Text1", dateString));

        try
        {
            UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs, "ISO-8859-1");
            post.setEntity(p_entity);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return post;
    }

    private String getDateString()
    {
        // Day and month are padded to two digits, so day 5 becomes "05".
        return s_dateFormatter.format(m_date);
    }

}
