package com.soldario.aiCurrency.Threading;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soldario.aiCurrency.RateProviders.ICurrencyRateProvider;
import com.soldario.aiCurrency.Utilities.AppConstants;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Runs a provider's download off the calling thread. It reports through the handler: what 1
 * carries a double[] under "CurrencyRates", the rates of the given currencies in their order (NaN
 * for one the provider lacks), and what 2 carries a message under "Error".
 */
public class DownloadCurrencyRatesThread extends Thread
{
	/** Reference to destination for new currency rates values */
	private ICurrencyRateProvider mCRReceiver;
    private Handler mPrgDialogHandler;
    /** The currencies whose rates are sent, in this order. */
    private ArrayList<String> mAlCurrencies;
	
	/**
	 * sBase is not kept; alCurrencies gives the order of the rates sent. crReceiver is not
	 * checked.
	 */
	public DownloadCurrencyRatesThread(ICurrencyRateProvider crReceiver,
									   String sBase, 
									   ArrayList<String> alCurrencies, 
									   Handler prgDialogHandler)
	{
		// Save values
		if (alCurrencies == null || prgDialogHandler == null)
		{
			// Initialization parameters are invalid
			throw new InvalidParameterException("A list of currencies and handler should be defined for the thread.");
		}
		this.mCRReceiver = crReceiver;
		this.mPrgDialogHandler = prgDialogHandler;
		this.mAlCurrencies = alCurrencies;
	}
	
	public void run()
	{
		Hashtable<String, Double> htRates = new Hashtable<String, Double> ();
		
		// After an error only code 2 is sent. The error text can be null.
		try
		{
			// Download and parse currency rates
			htRates = mCRReceiver.getCurrencyRates();
		}
		catch (Exception e)
		{
			// Code 2 is error. use handler to send message to the parent thread.
	        sendMessageToHandler(AppConstants.ERROR_EVENT, e.getMessage());
	        return;
		}
        // Bundle needs primitive doubles, sent in the order of the currencies list
        double[] rates = new double[mAlCurrencies.size()];
        for (int i = 0; i < rates.length; i++)
        {
            Double rate = htRates.get(mAlCurrencies.get(i));
            rates[i] = (rate == null) ? Double.NaN : rate;
        }
		
		// Code 1 is a code for ordinary successful methods excecution. use handler to send message to parent.
		sendMessageToHandler(AppConstants.SUCCESS_EVENT, rates);
	}
	
    private void sendMessageToHandler(int nCode, Object data)
    {
        Bundle messageBundle = new Bundle();
        // Any other code sends an empty bundle.
        switch (nCode)
        {
        	case AppConstants.SUCCESS_EVENT:
        		messageBundle.putDoubleArray(AppConstants.CURRENCY_RATES_KEY, (double[]) data);
        		break;
        	case AppConstants.ERROR_EVENT:
        		messageBundle.putString(AppConstants.ERROR_KEY, (String)data);
        		break;
        }
        Message m = new Message();
        m.setData(messageBundle);
        m.what = nCode;
        mPrgDialogHandler.sendMessage(m);
    }
}
