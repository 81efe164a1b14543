/*
 * Shows the about screen with a web link, a close button and, for trial licences only, the days
 * left plus purchase and help buttons. onCreate keeps the application object, sets the layout and
 * wires the buttons in initControls. The purchase button ends the activity with
 * LicensingActivity.ACTIVITY_MODE_PURCHASE as its result so the caller can start buying, while the
 * other ways out leave RESULT_CANCELED. The help button opens a dialog, built in onCreateDialog,
 * that shows the device ID.
 */
package com.soldario.aiCurrency.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldario.aiCurrency.CurrencyApplication;
import com.soldario.aiCurrency.R;
import com.soldario.aiCurrency.Utilities.DateHelper;

import java.util.Date;

/**
 * The Activity that displays "About" screen.
 */
public class AboutActivity extends Activity {
	
	private CurrencyApplication m_app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_app = (CurrencyApplication) getApplication();
		
		setContentView(R.layout.act_about);
		
		initControls();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			// The layout resource ID doubles as the dialog ID, so the value passed to showDialog
			// is also the layout inflated here.
			case R.layout.dlg_purchase_help:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
					
				LayoutInflater li = this.getLayoutInflater();
				View rootView = li.inflate(id, null);
				TextView deviceIDtxt = (TextView) rootView.findViewById(R.id.device_id_txt);
				// The device ID shown is the same value LicensingActivity appends to its
				// activation and purchase addresses.
				deviceIDtxt.setText(m_app.getDeviceID());
				builder.setView(rootView);
				builder.setNegativeButton(android.R.string.yes, null);
			        
				dialog = builder.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	View.OnClickListener webClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			intent.setData(Uri.parse(getResources().getString(R.string.about_url)));
			startActivity(intent);
		}
	};
	View.OnClickListener closeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			finish();
		}
	};
	
	View.OnClickListener purchaseClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			setResult(LicensingActivity.ACTIVITY_MODE_PURCHASE);
			finish();
		}
	};
	
	View.OnClickListener helpClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showDialog(R.layout.dlg_purchase_help);
		}
	};
	
	private void initControls() {
		// The cancel result is set first so that leaving by Back or the OK button reports it; only
		// purchaseClickListener replaces it.
		setResult(Activity.RESULT_CANCELED);
		// set events for buttons
		findViewById(R.id.about_button_www).setOnClickListener(webClickListener);
		// set events for buttons
		findViewById(R.id.about_button_ok).setOnClickListener(closeClickListener);

		View licensingLayout = findViewById(R.id.trial_version_layout);
		Button purchaseBtn = (Button)findViewById(R.id.purchase_btn);
		if (m_app.getLicenceData().isTrial()) {
			TextView purchaseText = (TextView) licensingLayout.findViewById(R.id.trial_version_text);
			Date today = new Date();
			Date expirationDate = m_app.getLicenceData().getExpirationDate();
			// Milliseconds until expiry, negative once past it; for example an expiry three days
			// ahead gives 259,200,000, which DateHelper.millisecondsToDays converts for the trial
			// text.
			long difference = expirationDate.getTime() - today.getTime();
			purchaseText.setText(getString(R.string.trial_version_details, DateHelper.millisecondsToDays(difference)));
				
			licensingLayout.findViewById(R.id.hlpBtn).setOnClickListener(helpClickListener);
			purchaseBtn.setOnClickListener(purchaseClickListener);
		} else {
			// Full licences see neither the trial details nor the purchase button.
			purchaseBtn.setVisibility(View.GONE);
			licensingLayout.setVisibility(View.GONE);
		}
	}
}
