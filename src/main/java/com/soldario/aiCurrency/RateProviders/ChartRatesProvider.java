package com.soldario.aiCurrency.RateProviders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Xml;

import com.soldario.aiCurrency.CurrencyApplication;
import com.soldario.aiCurrency.Data.DatabaseHelper;
import com.soldario.aiCurrency.Data.Tables;
import com.soldario.aiCurrency.R;
import com.soldario.aiCurrency.Utilities.DateHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Downloads a 90-day rate history into chart_rates and builds chart series from it.
 */
public class ChartRatesProvider {
    public static final int UPDATE_EMPTY_MSG = 0;
    public static final int UPDATE_FAILED_MSG = -1;
    private static final String s_ratesUrl = "http://www.ecb.europa.eu/stats/eurofxref/eurofxref-hist-90d.xml";

    /**
     * 1024 serves both as the read buffer size and as the divisor from bytes to kilobytes.
     */
    private static final int s_one_kilobyte = 1024;
    /**
     * Static, so resolved strings are shared by all instances and keyed by resource id.
     */
    private static final Hashtable<Integer, String> m_statusCache = new Hashtable<Integer, String>(
            ProgressStatus.values().length);
    /**
     * Static and replaced by each constructor. The XML handler writes through it.
     */
    private static DatabaseHelper m_dbHelper;
    private final CurrencyApplication m_app;
    private volatile boolean m_cancelPending;
    private OnProgressChangedListener m_progressListener;
    private EuropeanBankXmlHandler m_xmlHandler;

    public ChartRatesProvider(Context context) {
        m_app = (CurrencyApplication) context;
        m_dbHelper = m_app.getDatabaseHelper();
    }

    public void setProgressChangeListener(OnProgressChangedListener listener) {
        m_progressListener = listener;
    }

    /**
     * Returns toCurrency rows in the query's order. Dividing by the matching fromCurrency row
     * gives a cross rate, e.g. USD 1.1 and GBP 0.85 give 0.85 / 1.1 from USD to GBP.
     */
    public RateInfo[] getExchangeRates(String fromCurrency, String toCurrency) {
        Cursor c = m_dbHelper.selectChartCurrencies(toCurrency);
        int counter = 0;
        RateInfo[] rates = new RateInfo[c.getCount()];

        while (c.moveToNext()) {
            rates[counter] = new RateInfo(DateHelper.toSQLDate(c.getString(0)), c.getDouble(1));
            counter++;
        }
        c.close();

        c = m_dbHelper.selectChartCurrencies(fromCurrency);
        // check if we can recalculate rates by using daily rates
        if (c.getCount() == counter) {
            counter = 0;
            while (c.moveToNext()) {
                rates[counter].Rate /= c.getDouble(1);
                counter++;
            }
        }
        c.close();

        return rates;
    }

    public boolean ratesAvailable() {
        return m_dbHelper.checkNonEmpty(Tables.ChartRatesTable);
    }

    /**
     * A cancel requested before this starts is consumed here and reported as a failure.
     */
    public synchronized void loadRatesFromWeb() {
        // ensure we have to cancel request
        if (m_cancelPending) {
            m_cancelPending = false;
            // return ERROR to the listeners to release locks
            reportProgress(ProgressStatus.Ready, UPDATE_FAILED_MSG);
            return;
        }

        // retrieve XML from the web
        String xml = getXMLData();

        // check update errors
        if (xml == null) {
            m_cancelPending = false;
            // return ERROR to the listeners to release locks
            reportProgress(ProgressStatus.Ready, UPDATE_FAILED_MSG);
            return;
        }

        // notify that we continue with update session
        reportProgress(ProgressStatus.Processing, UPDATE_EMPTY_MSG);

        // parse data and store it to the database
        m_dbHelper.getDatabase().beginTransaction();
        // The old records are cleared and the handler's inserts made inside this transaction. A
        // SAXException, including the one thrown on cancel, rolls them all back.
        try {
            // clear old records
            m_dbHelper.deleteRecords(Tables.ChartRatesTable);

            Xml.parse(xml, getXMLHandler());
            // commit transaction
            m_dbHelper.getDatabase().setTransactionSuccessful();
            // notify system
            reportProgress(ProgressStatus.Ready, 0);
        } catch (SAXException e) {
            // show error in log
            e.printStackTrace();
            // notify parent that exception occurred
            reportProgress(ProgressStatus.Ready, UPDATE_FAILED_MSG);
            // reset flag and the handler's counter, which endDocument did not reach
            m_cancelPending = false;
            m_xmlHandler.m_recordsCounter = 0;
        } finally {
            m_dbHelper.getDatabase().endTransaction();
        }

        // reset flag
        m_cancelPending = false;
    }

    /**
     * Checked between downloaded chunks and at every XML element.
     */
    public void requestCancelRatesLoad() {
        m_cancelPending = true;
    }

    /**
     * Maps a status to its resource string and caches it after the first lookup. Throws for a
     * status without a message.
     */
    public String toString(ProgressStatus status) {
        // calculate msg id to read from resources
        int msgResourceID = 0;
        // extract string from resources
        switch (status) {
            case Ready:
                msgResourceID = R.string.dlg_ready_msg;
                break;

            case Connecting:
                msgResourceID = R.string.dlg_connecting_msg;
                break;

            case Downloading:
                msgResourceID = R.string.dlg_downloading_msg;
                break;

            case Processing:
                msgResourceID = R.string.dlg_processing_msg;
                break;

            default:
                throw new IllegalArgumentException("status");
        }
        // read value from resources if not yet
        String retValue;
        // Keyed by resource id, so all lookups after the first skip getString.
        if (!m_statusCache.containsKey(msgResourceID)) {
            retValue = m_app.getString(msgResourceID);
            m_statusCache.put(msgResourceID, retValue);
        } else {
            retValue = m_statusCache.get(msgResourceID);
        }
        return retValue;
    }

    private String getXMLData() {
        String result = null;

        // connect HTTP component
        // 1. notify listeners that we're connect
        reportProgress(ProgressStatus.Connecting, 0);
        // 2. create connection
        HttpURLConnection httpConnection;
        try {
            httpConnection = (HttpURLConnection) (new URL(s_ratesUrl)).openConnection();
            httpConnection.connect();
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        // define input size in kilobytes; an unknown length (-1) reports no percentage
        double dSize = (double) httpConnection.getContentLength() / s_one_kilobyte;

        // define storage for input data
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // open stream to the input file
        InputStream inStream;
        try {
            inStream = httpConnection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            // break
            httpConnection.disconnect();
            return result;
        }

        // test if rates update was requested
        if (m_cancelPending) {
            // close stream
            try {
                // No bytes have been read yet, so the stream and the connection are closed before
                // returning null.
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            httpConnection.disconnect();
            // return empty result
            return result;
        }

        // prepare buffer
        byte[] buffer = new byte[s_one_kilobyte];
        int iReadBytes;
        double dCounter = 0;

        // start download
        try {
            // read data from stream and provide progress
            while ((iReadBytes = inStream.read(buffer)) != -1) {

                // [cancelRequested] check if someone requested stop
                if (m_cancelPending) {
                    // close all streams ..
                    inStream.close();
                    outStream.close();
                    // ... and connections
                    httpConnection.disconnect();
                    // return empty result
                    return result;
                }

                // save buffer to the storage
                outStream.write(buffer, 0, iReadBytes);

                // store buffer size to aggregation var
                dCounter += (double) iReadBytes / s_one_kilobyte;

                // notify the progress changer
                reportProgress(ProgressStatus.Downloading, (dSize > 0) ? 100 * dCounter / dSize : 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // close the connection, and with it the stream, then return result
            httpConnection.disconnect();
            return result;
        }

        // convert [downloaded] bytes to the string
        result = outStream.toString();

        // close opened streams
        try {
            inStream.close();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // close connection
        httpConnection.disconnect();

        // done
        return result;
    }

    /**
     * progress is a percentage, or a message code such as UPDATE_FAILED_MSG.
     */
    private void reportProgress(ProgressStatus status, double progress) {
        if (m_progressListener != null) {
            m_progressListener.onProgressChanged(this, status, progress);
        }
    }

    /**
     * One handler is reused across loads. Its counter resets at endDocument, on cancel or when
     * parsing fails.
     */
    private EuropeanBankXmlHandler getXMLHandler() {
        if (m_xmlHandler == null) {
            m_xmlHandler = new EuropeanBankXmlHandler();
        }

        return m_xmlHandler;
    }

    public enum ProgressStatus {
        Ready, Connecting, Downloading, Processing
    }

    public interface OnProgressChangedListener {
        public void onProgressChanged(ChartRatesProvider provider, ProgressStatus status, double progress);
    }

    public static class RateInfo {
        public Date Date;
        public double Rate;

        public RateInfo(Date date, double rate) {
            Date = date;
            Rate = rate;
        }

        @Override
        public String toString() {
            return "(" + Date.getTime() + ", " + Rate + ")";
        }
    }

    /**
     * Inserts one chart_rates row per currency per date, from elements named cube (any case).
     */
    class EuropeanBankXmlHandler extends DefaultHandler {
        private static final String s_timeXMLAttribute = "time";
        private static final String s_cubeXMLAttribute = "cube";
        private static final String s_currencyXMLAttribute = "currency";
        private static final String s_rateXMLAttribute = "rate";
        /**
         * Progress denominator of 65 date nodes, e.g. the 13th date reports 20. More dates than
         * that report over 100.
         */
        private static final int s_totalRecords = 5 * 13;
        private String m_currentParsingDate = null;

        private ContentValues m_contentValues = new ContentValues();
        private int m_recordsCounter = 0;

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes)
                throws SAXException {
            // process cancel request.
            if (m_cancelPending) {
                // endDocument is not reached after this throw, so the counter is reset here for
                // the next load.
                m_recordsCounter = 0;
                throw new SAXException("Process was interrupted");
            }

            // process cube nodes only
            if (localName.equalsIgnoreCase(s_cubeXMLAttribute)) {

                // found date node ?
                if (attributes.getIndex(s_timeXMLAttribute) != -1) {
                    // Kept in m_contentValues, so every following rate row gets this date until
                    // the next date node.
                    m_currentParsingDate = attributes.getValue(s_timeXMLAttribute);

                    // add EUR as base currency for each date
                    m_contentValues.put(Tables.ChartRates.EXCHANGE_DATE, m_currentParsingDate);
                    // The EUR row at 1.0 lets EUR be charted and used as the divisor in
                    // getExchangeRates.
                    m_contentValues.put(Tables.ChartRates.CURRENCY, "EUR");
                    m_contentValues.put(Tables.ChartRates.RATE, 1.0);
                    m_dbHelper.insertRecord(Tables.ChartRatesTable, m_contentValues);

                    // add counters
                    m_recordsCounter++;
                    int progress = (int) (m_recordsCounter * 100.0 / s_totalRecords);
                    reportProgress(ProgressStatus.Processing, progress);
                }
                // found rate node ?
                else if (attributes.getIndex(s_currencyXMLAttribute) != -1) {
                    // Rate is stored as the attribute string. A missing rate attribute gives null.
                    m_contentValues.put(Tables.ChartRates.CURRENCY, attributes.getValue(s_currencyXMLAttribute));
                    m_contentValues.put(Tables.ChartRates.RATE, attributes.getValue(s_rateXMLAttribute));
                    m_dbHelper.insertRecord(Tables.ChartRatesTable, m_contentValues);
                }

            }
            super.startElement(uri, localName, name, attributes);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();

            // Reset so the next load's progress starts at zero.
            m_recordsCounter = 0;
        }
    }
}
