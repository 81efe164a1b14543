package com.soldario.aiCurrency.Threading;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soldario.aiCurrency.RateProviders.ICurrencyRateProvider;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Runs a provider's download off the calling thread. It reports through the handler: what 1
 * carries a double[] under "CurrencyRates", and what 2 carries a message under "Error".
 */
public class DownloadCurrencyRatesThread extends Thread
{
	/** Reference to destination for new currency rates values */
	private ICurrencyRateProvider mCRReceiver;
    private Handler mPrgDialogHandler;
	
	/**
	 * sBase and alCurrencies are only checked for null and are not kept. crReceiver is not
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
	}
	
	public void run()
	{
		Hashtable<String, Double> mAlRates = new Hashtable<String, Double> ();
		
		// After an error, run goes on and also sends code 1 with an empty array, so the handler
		// gets both messages. The error text can be null.
		try
		{
			// Download and parse currency rates
			mAlRates = mCRReceiver.getCurrencyRates();
		}
		catch (Exception e)
		{
			// Code 2 is error. use handler to send message to the parent thread.
	        sendMessageToHandler(2, e.getMessage());
		}
        // Only the values are sent, without their currency codes, in the Hashtable's iteration
        // order.
        Double[] mRates = mAlRates.values().toArray(new Double[mAlRates.size()]);
        // Bundle needs primitive doubles
        double[] rates = new double[mRates.length];
        for (int i = 0; i < mRates.length; i++)
        {
            rates[i] = mRates[i];
        }
		
		// Code 1 is a code for ordinary successful methods excecution. use handler to send message to parent.
		sendMessageToHandler(1, rates);
	}
	
    private void sendMessageToHandler(int nCode, Object data)
    {
        Bundle messageBundle = new Bundle();
        // Any other code sends an empty bundle.
        switch (nCode)
        {
        	case 1:
        		messageBundle.putDoubleArray("CurrencyRates", (double[]) data);
        		break;
        	case 2:
        		messageBundle.putString("Error", (String)data);
        		break;
        }
        Message m = new Message();
        m.setData(messageBundle);
        m.what = nCode;
        mPrgDialogHandler.sendMessage(m);
    }
}
