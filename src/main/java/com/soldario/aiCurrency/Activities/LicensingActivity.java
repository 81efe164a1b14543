/*
 * Decides whether the app may start by checking a license file. A loading thread verifies the
 * license, then initializes application data and hands over to MainActivity through
 * m_loadingHandler. A missing, invalid or expired license brings up the activation screen instead,
 * where an activation thread posts to a server, saves the returned license file and reports
 * through m_activationHandler. The intent extra selects normal, purchase or reactivation mode, and
 * purchase results come back through onActivityResult. Codes that reach the loading handler while
 * paused wait on m_messagesStack, which is saved with the instance state and replayed in onResume;
 * each start method has a finish method that joins its worker thread.
 */
package com.soldario.aiCurrency.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.soldario.aiCurrency.CurrencyApplication;
import com.soldario.aiCurrency.CurrencyApplication.ApplicationSignatureState;
import com.soldario.aiCurrency.Data.AiCurrencyException;
import com.soldario.aiCurrency.Data.AiCurrencyLicenseData;
import com.soldario.aiCurrency.R;
import com.soldario.license.LicenseCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Stack;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

public class LicensingActivity extends Activity {
	
	/**
	 * Codes for m_loadingHandler; the other codes it accepts are string resource IDs, which also
	 * serve as dialog IDs and dialog text.
	 */
	public static final int LICENSE_VALID_MSG = 0;
	public static final int APPLICATION_LOAD_COMPLETE_MSG = 1;
	public static final String ACTIVITY_MODE_EXTRA = "ACTIVITY_STATE";
	public static final int ACTIVITY_MODE_NORMAL = 0;
	public static final int ACTIVITY_MODE_PURCHASE = 1;
	/**
	 * In this mode a failed activation finishes the activity instead of leaving the activation
	 * screen open.
	 */
	public static final int ACTIVITY_MODE_REACTIVATION = 2;
	
	/**
	 * Saved-state key recording that the progress dialog was showing, so the recreated activity
	 * can show it again.
	 */
	private static final String s_activationDialogExtra = "DIALOG_SHOWING";
	
	private static final String s_activationUrl = "http://activation.example/LicenseKey.ashx?IMEI=";
	private static final String s_androidMarketUrlAppendix = "&Market=1";
	private static final String s_purchaseUrlAppendix = "&Buy=1";

	/**
	 * Written by activate and read by verifyLicense, which also deletes it when the license is
	 * rejected.
	 */
	public static final String LICENSE_FILE_NAME = "data/data/com.soldario.aiCurrency/aiCurrency.lic";

	/**
	 * Handed to LicenseCreator before each license decoding in verifyLicense.
	 */
	public static final BigInteger PUBLIC_KEY = new BigInteger("-13821950593240603524186419756593630613273966226766716629756016905808799312376196341092121813535935400199477573339771132691481714291107354307039884053368076082757903823651522410159699800848287182261370531355080728158510864920922286101190326710333772857371645216058884895178114687192000599943051418410721408495584279722672297804912301819644048001233367191970595414476982820944592521888412174273999570604401182668426084521994066377977755641122416381046512463893048270463180963928485554352051665660374843834011273623475182655496712258822928950075199460115414817438173969243756881776666037962111419995083867910874579732698483767383994102954654759721773528916058655549508547704436716869024414398764720990009696003454691905608117434510648235403093163581339648820670588347151214237677368949749431534386667295107227259257814381318187463902399146431526635692710641446198614940295794858910746214118493893020618726618425783565568097505682945760647529788162700198775930112926194710400402137330682758428960531740691513970242745605719584540762360032826090790417539106644379811688682266408178997793273624476028350590363356492133824371696266216843598978556902389330405432299361437296285890641544");
	
	private static final String s_messagesStackExtra = "STATES_LOADING";
	private static final String s_stateExtra = "STATE";
	/**
	 * Values of m_currentState saved under s_stateExtra; the initial value zero matches neither,
	 * so onCreate then starts a fresh load.
	 */
	private static final byte s_stateLoading = 2;
	private static final byte s_stateActivation = 4;

	private static final int s_okStatusCode = 200;
	
	/**
	 * Runs on the UI thread; while paused it only records the code, so dialogs, screen changes and
	 * finish happen after onResume replays it.
	 */
	private final Handler m_loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_paused) {
				m_messagesStack.push(msg.what);
			} else {
				switch (msg.what) {
					case LICENSE_VALID_MSG:
						// notify about successful activation if necessary
						if (m_activationRequested && !m_paused) {
							Toast.makeText(LicensingActivity.this, R.string.dlg_activation_succeeded_msg, Toast.LENGTH_SHORT).show();
							m_activationRequested = false;
						}
						break;
					case APPLICATION_LOAD_COMPLETE_MSG:
						// The loading thread sends this code as its last step, so the join in
						// finishDataLoad returns promptly.
						finish();
						launchAiCurrency();
						finishDataLoad();
						break;
					case R.string.license_invalid_msg:
					case R.string.license_expired_msg:
						// verifyLicense has already deleted the rejected file, so the activation
						// screen follows the dialog.
						showDialog(msg.what);
						finishDataLoad();
						initActivationViews();
						break;
					case R.string.license_not_found_msg:
						finishDataLoad();
						initActivationViews();
						break;
					default :
						throw new IllegalArgumentException("Loading handler has reveiced invalid message: " + msg.what);
				}
			}
		}
	};
	
	/**
	 * Receives codes from the activation thread and from the progress dialog's Back key handler.
	 */
	private Handler m_activationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case R.string.dlg_activation_succeeded_msg:
					// Joins the finished activation thread, then runs a full load so the newly
					// saved file is verified like any other.
					finishActivation();
					startDataLoad();
					break;
				case R.string.dlg_activation_failed_msg:
				case R.string.dlg_connection_falied_msg:
					showDialog(msg.what);
					// finishActivation, called next, resets the reactivation mode to normal.
					if (m_mode == ACTIVITY_MODE_REACTIVATION) {
						finish();
					}
					finishActivation();
					break;
				case R.string.dlg_connecting_msg:
				case R.string.dlg_canceling_msg:
					// Both codes only set the connecting text; the cancel itself takes effect in
					// activate once the server answers.
					m_activationDialog.setMessage(getResources().getString(R.string.dlg_connecting_msg));
					break;
				default :
					throw new IllegalArgumentException("Activation handler has reveiced invalid message: " + msg.what);
			}
		}
	};
	
	private ProgressDialog m_activationDialog;
	private CurrencyApplication m_app;
	/**
	 * Either s_stateLoading or s_stateActivation, saved so a recreated activity can restore the
	 * same screen.
	 */
	private byte m_currentState;
	private boolean m_paused;
	/**
	 * Set on the UI thread by the Back key and read by the activation thread; once set, even a
	 * successful response counts as a failed activation.
	 */
	private boolean m_activationCancelPending;
	/**
	 * Marks that this instance ran an activation, so the next valid license shows a success toast.
	 */
	private boolean m_activationRequested;
	private Thread m_loadingThread;
	private Thread m_activationThread;
	private Stack<Integer> m_messagesStack = new Stack<Integer>();
	private int m_mode = ACTIVITY_MODE_NORMAL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_paused = false;
		m_app = (CurrencyApplication) getApplication();
		m_mode = getIntent().getIntExtra(ACTIVITY_MODE_EXTRA, ACTIVITY_MODE_NORMAL);
		
		// Saved state is restored only in normal mode; the other modes always run startDataLoad
		// again.
		if (savedInstanceState != null && m_mode == ACTIVITY_MODE_NORMAL) {
			m_currentState = savedInstanceState.getByte(s_stateExtra);
			// Index 0 is the bottom of the saved stack, so pushing in array order rebuilds the
			// same order.
			int[] messagesStack = savedInstanceState.getIntArray(s_messagesStackExtra);
			if (messagesStack != null) {
				for (int i : messagesStack) {
					m_messagesStack.push(i);
				}
			}
			if (m_currentState == s_stateActivation) {
				initActivationViews();
				if (savedInstanceState.getBoolean(s_activationDialogExtra, false)) {
					initActivationDialog();
					m_activationDialog.show();
				}
				// Returning skips startDataLoad, so no new verification starts behind the
				// activation screen.
				return;
			} else if (m_currentState == s_stateLoading) {
				// Only the loading screen is redrawn and no new loading thread starts; pending
				// codes come from the restored stack replayed in onResume.
				initLoadingViews();
				return;
			}
		}
		// Well go the traditional way.
		startDataLoad();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putByte(s_stateExtra, m_currentState);
		final int messagesStackLength = m_messagesStack.size();
		if (messagesStackLength > 0) {
			// Stack.get walks from bottom to top, matching the order onCreate pushes them back.
			int[] savedMessagesStack = new int[m_messagesStack.size()];
			for (int i = 0; i < messagesStackLength; ++i) {
				savedMessagesStack[i] = m_messagesStack.get(i);
			}
			outState.putIntArray(s_messagesStackExtra, savedMessagesStack);
		}
		
		if (m_activationDialog != null && m_activationDialog.isShowing()) {
			// The dialog is closed and flagged here so the recreated activity shows a fresh one.
			m_activationDialog.dismiss();
			outState.putBoolean(s_activationDialogExtra, true);
		}
	}
	
	@Override
	protected void onPause() {
		// Set before super.onPause so codes arriving from now on are deferred.
		m_paused = true;
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		m_paused = false;
		
		super.onResume();
		
		// pop returns the newest code first; a stack holding LICENSE_VALID_MSG then
		// APPLICATION_LOAD_COMPLETE_MSG sends APPLICATION_LOAD_COMPLETE_MSG first.
		while (!m_messagesStack.isEmpty()) {
			m_loadingHandler.sendEmptyMessage(m_messagesStack.pop());
		}
	}
	
	/**
	 * Android calls this only for changes the manifest declares as handled, so the activity is
	 * then kept rather than recreated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Do nothing
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			// Each ID is a string resource used as the dialog's message, with a single OK button.
			case R.string.dlg_canceling_msg:
			case R.string.dlg_activation_failed_msg:
			case R.string.dlg_connection_falied_msg:
			case R.string.license_invalid_msg:
			case R.string.license_expired_msg:
			case R.string.license_not_found_msg:
				dialog = 
						new AlertDialog.Builder(this)
							.setMessage(id)
							.setNegativeButton(R.string.dlg_ok_btn_text, null)
							.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the purchase web view switches to normal mode and activates; any other
		// result in purchase mode returns to the main screen.
		if (resultCode == RESULT_OK) {
			m_mode = ACTIVITY_MODE_NORMAL;
			startActivation();
		} else if (m_mode == ACTIVITY_MODE_PURCHASE) {
			launchAiCurrency();
			finish();
		}
	}
	
	private void initActivationDialog() {
		// Built once and reused; the key listener consumes Back, so the dialog stays open and only
		// the cancel flag is set.
		if (m_activationDialog == null) {
			m_activationDialog = new ProgressDialog(this);
			m_activationDialog.setMessage(getResources().getString(R.string.dlg_activating_msg));
			m_activationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						m_activationCancelPending = true;
						m_activationHandler.sendEmptyMessage(R.string.dlg_canceling_msg);
						handled = true;
					} else {
						handled =  false;
					}
					return handled;
				}
			});
		}
	}
	
	private void startActivation() {
		m_activationRequested = true;
		// Activation starts only when m_app.tryNetworkConnection returns true; otherwise no thread
		// or dialog appears.
		if (m_app.tryNetworkConnection(false, true)) {
			initActivationDialog();
			m_activationDialog.show();
			m_activationThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					activate();
				}
			});
			m_activationThread.setName("Activation thread");
			m_activationThread.start();
		}
	}
	
	private void finishActivation() {
		if (m_activationThread == null) {
			// finishActivation joins m_activationThread, so calling it without a started thread
			// throws.
			throw new IllegalStateException("startActivation() should be called before calling finishActivation()");
		}
		boolean retry = true;
		// The join is retried after each interrupt until the thread has really ended.
		while (retry) {
			try {
				m_activationThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// Do nothing.
			}
		}
		m_activationThread = null;
		
		if (m_activationDialog.isShowing()) {
			m_activationDialog.dismiss();
		}
		// Resetting the mode lets the startDataLoad that follows a successful activation run a
		// normal load.
		if (m_mode == ACTIVITY_MODE_REACTIVATION) {
			m_mode = ACTIVITY_MODE_NORMAL;
		}
	}
	
	private void startDataLoad() {
		switch (m_mode) {
			case ACTIVITY_MODE_NORMAL:
				m_currentState = s_stateLoading;
				initLoadingViews();
				m_loadingThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The validation code goes to the handler first; application data loads
						// only when it is LICENSE_VALID_MSG.
						int licenceValidationResult = verifyLicense();
						m_loadingHandler.sendEmptyMessage(licenceValidationResult);
						if (licenceValidationResult == LICENSE_VALID_MSG) {
							loadApplicationData();
							m_loadingHandler.sendEmptyMessage(APPLICATION_LOAD_COMPLETE_MSG);
						}
					}
				});
				m_loadingThread.setName("Loading thread");
				m_loadingThread.start();
				break;
			case ACTIVITY_MODE_REACTIVATION:
				startActivation();
				break;
			case ACTIVITY_MODE_PURCHASE:
				startPurchase();
				break;
			default:
				// Any mode value other than the three constants stops startup with an exception.
				throw new AiCurrencyException("Licensing activity mode is unknown. Please start activity with proper code");
		}
}
	
	private void finishDataLoad() {
		// Same join-until-done pattern as finishActivation, for the loading thread.
		if (m_loadingThread == null) {
			throw new IllegalStateException("startDataLoad() should be called before calling finishDataLoad()");
		}
		boolean retry = true;
		while (retry) {
			try {
				m_loadingThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// Do nothing.
			}
		}
		m_loadingThread = null;
	}

	private void initLoadingViews() {
		setContentView(R.layout.act_licensing_data_load);
	}

	private void initActivationViews() {
		// The state is recorded before the views are built so a saved instance restores the
		// activation screen.
		m_currentState = s_stateActivation;
		setContentView(R.layout.act_licensing_activation);
		
		((Button) findViewById(R.id.activate_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivation();
			}
		});
		
		final Button purchaseBtn = (Button) findViewById(R.id.purchase_btn);
		// For this signature the Buy button is hidden and the licensing text points users to the
		// market.
		if (m_app.getApplicationSignatureState() == ApplicationSignatureState.AndroidMarket) {
			purchaseBtn.setVisibility(View.GONE);
			// Android clients will not see "Buy" button and should use standard Android market.
			((TextView) findViewById(R.id.licensing_text)).setText(R.string.license_dialog_text_android_market);
		} else {
			purchaseBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPurchase();
				}
			});
		}
		
		((Button) findViewById(R.id.exit_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The exit button quits through the application object.
				m_app.quit();
			}
		});
	}
	
	private void startPurchase() {
		// Opens WebViewActivity on the purchase address with request code 0; the result comes back
		// in onActivityResult.
		if (m_app.tryNetworkConnection(false, true)) {
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra("TARGET_URL", getPurchaseURL());
			i.putExtra("DO_PURCHASE", true);
			startActivityForResult(i, 0);
		}
		
	}

	/**
	 * Verifies license and returns code of message that should be sent to handler. 
	 * @return LICENSE_VALID_MSG, R.string.license_expired_msg, R.string.license_not_found_msg or R.string.license_invalid_msg.
	 */
	private int verifyLicense() {
		// Reads at most 2048 bytes in one read as ASCII and parses them as a decimal BigInteger,
		// for example "123" giving 123. An empty file is deleted and reported invalid; a decoded
		// license that isValid rejects is deleted too, with isExpired choosing between the expired
		// and invalid codes.
		int result; 
		File file = new File(LICENSE_FILE_NAME);
		if (!file.exists()) {
			result = R.string.license_not_found_msg;
		} else {
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(file);
		    } catch (FileNotFoundException e) {
		    	//should never happen. Just in case.
				e.printStackTrace();
		    }
		    byte [] buffer = new byte[2048];
		    int readCount;
			String licenseStr = null;
			try {
				readCount = stream.read(buffer);
				if (readCount == -1) {
					file.delete();
					return R.string.license_invalid_msg;
				}
				licenseStr = EncodingUtils.getAsciiString(buffer, 0, readCount);
				stream.close();
			} catch (IOException e) {
				//should never happen. Just in case.
				e.printStackTrace();
			}
			
			// The key is set before each decoding, since LicenseCreator holds it statically.
			LicenseCreator.setPublicKey(PUBLIC_KEY);
			AiCurrencyLicenseData licenseData = m_app.getLicenceData();
			// Fills the object returned by m_app.getLicenceData, whose isValid and isExpired
			// decide the result below.
			LicenseCreator.generateLicenseData(new BigInteger(licenseStr), licenseData);
			if (!licenseData.isValid()) {
				file.delete();
				 result = licenseData.isExpired() ? R.string.license_expired_msg : R.string.license_invalid_msg;
			} else {
				result = LICENSE_VALID_MSG;
			}
		}
		return result;
	}
	
	/**
	 * Runs on the activation thread and reports only through m_activationHandler; the cancel flag
	 * is cleared first so an earlier Back press does not carry over.
	 */
	private void activate() {
		m_activationCancelPending = false;
		m_activationHandler.sendEmptyMessage(R.string.dlg_connecting_msg);

		HttpClient client = new DefaultHttpClient();
		
		String activationURL;
		// Market-signed builds add the market suffix to the address; others use the plain
		// activation address.
		if (m_app.getApplicationSignatureState() == ApplicationSignatureState.AndroidMarket) {
			activationURL = getAndroidMarketActivationURL();
		} else {
			activationURL = getNativeActivationURL();
		}
		HttpPost post = new HttpPost(activationURL);
		post.setHeader("Content-Type","application/x-www-form-urlencoded");
			
		HttpResponse response;
		InputStream content;
		try {
			response = client.execute(post);
			StatusLine status = response.getStatusLine();
			// A status other than 200, or a Back press during the request, ends activation without
			// touching the saved license.
			if (status.getStatusCode() != s_okStatusCode || m_activationCancelPending) {
			    m_activationHandler.sendEmptyMessage(R.string.dlg_activation_failed_msg);
			    return;
			} 
			content = response.getEntity().getContent();
		} catch (IOException e) {
			e.printStackTrace();
		    m_activationHandler.sendEmptyMessage(R.string.dlg_connection_falied_msg);
		    return;
		}
		// we have our file - save it 
		FileOutputStream out = null;
		try {
			// Opening the stream replaces any existing license file.
			out = new FileOutputStream(LICENSE_FILE_NAME);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		byte buf[]=new byte[1024];
		int len;
		try {
			// Copies the body in 1024-byte chunks until read returns -1, then closes both streams.
			while ((len=content.read(buf)) > 0) {
				out.write(buf,0,len);
			}
			content.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			m_activationHandler.sendEmptyMessage(R.string.dlg_activation_failed_msg);
			return;
		}
			
		// The success code makes the handler join this thread and verify the saved file.
		m_activationHandler.sendEmptyMessage(R.string.dlg_activation_succeeded_msg);
	}

	private void launchAiCurrency() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
	}

	/**
	 * Initializes application data. <br/> <b>
	 * Note:</b> Should not be called directly from UI thread.
	 */
	private void loadApplicationData() {
		if (m_app == null) {
			throw new IllegalStateException("Licencing activity has not been properly initialized");
		}
		// Runs on the loading thread, so the work in m_app.initialize does not block the UI.
		m_app.initialize();
	}
	
	/** Returns server URL for activation. */
	private String getNativeActivationURL() {
		// The device ID follows the fixed activation address; the market and purchase addresses
		// append their own query suffixes to this.
		return s_activationUrl + m_app.getDeviceID();
	}
	
	private String getAndroidMarketActivationURL() {
		return getNativeActivationURL() + s_androidMarketUrlAppendix;
	}
	
	private String getPurchaseURL() {
		return getNativeActivationURL() + s_purchaseUrlAppendix;
	}
}
