package com.soldario.aiCurrency.RateProviders;

import android.util.Xml;

import com.soldario.aiCurrency.R;
import com.soldario.aiCurrency.Utilities.TextHelper;

import java.io.InputStream;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Downloads the European Central Bank daily rates XML and returns the rates against EUR.
 */
public class EuropeanBankRateProvider implements ICurrencyRateProvider
{
    /** Holds the index of the provider it could be used to find the provider in an array of providers, etc */
    public static final int INDEX = 1;

    /** Provider descriptor. Holds common provider attributes that will descripe it */
    public static final ProviderDescriptor DESCRIPTOR = new ProviderDescriptor(R.string.ecb_provider_name, R.drawable.ico_ecb, INDEX);

    /** Holds base currency abbreviation supported by the Euro Bank */
    public static final String BASE_CURRENCY_ABBR = "EUR";

    /** Holds URL of the XML document with daily rates */
    private final String s_rates_xml_url = "http://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml";

    /** Gets the provider descriptor. */
    @Override
    public ProviderDescriptor getDescriptor()
    {
        return DESCRIPTOR;
    }

    /**
     * A SAXException, also from the empty text of a failed download, gives an empty table, as a
     * failed update.
     */
    @Override
    public Hashtable<String, Double> getCurrencyRates()
    {
        final EuropeanBankXmlHandler handler = new EuropeanBankXmlHandler();
        final String xml = getRateData();
        try
        {
            Xml.parse(xml, handler);
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            return new Hashtable<String, Double>();
        }

        return handler.getResult();
    }

    /**
     * Returns an empty string when the request or the read fails for any reason.
     */
    private String getRateData()
    {
        String res = "";
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(s_rates_xml_url);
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

    static class EuropeanBankXmlHandler extends DefaultHandler
    {
        private final Hashtable<String, Double> m_list = new Hashtable<String, Double>();

        public Hashtable<String, Double> getResult()
        {
            return m_list;
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
        {
            // Cube elements without a currency attribute are skipped. A repeated currency replaces
            // the earlier rate.
            if (localName.equalsIgnoreCase("cube") && attributes.getIndex("currency") != -1)
            {
                m_list.put(attributes.getValue("currency"), Double.parseDouble(attributes.getValue("rate")));
            }

            super.startElement(uri, localName, name, attributes);
        }

        @Override
        public void endDocument() throws SAXException
        {
            super.endDocument();

            // The base currency is added last, at rate 1. It is added only when parsing reaches
            // the end of the document.
            m_list.put(BASE_CURRENCY_ABBR, 1d);
        }
    }
}
