/*
 * Displays the web page passed in the intent under TARGET_URL_KEY and reports through the activity
 * result whether a purchase finished. The result starts as RESULT_CANCELED. When PURCHASE_KEY is
 * true, the done button is shown and is enabled only after a page matching the purchase success
 * page finishes loading; pressing it sets RESULT_OK. Both buttons close the activity.
 */
package com.soldario.aiCurrency.Activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.soldario.aiCurrency.R;

public class WebViewActivity extends Activity implements View.OnClickListener {
	public static final String TARGET_URL_KEY = "TARGET_URL";
	private static final String s_purchaseSuccessful_url = "http://www.vendor.example/AppSales/SuccessPage.aspx";
	public static final String PURCHASE_KEY = "DO_PURCHASE";
	private boolean m_doPurchase;
	private Button m_doneBtn; 

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		m_doPurchase = getIntent().getBooleanExtra(PURCHASE_KEY, false);
		setResult(RESULT_CANCELED);
		setContentView(R.layout.act_purchase);
		m_doneBtn = (Button) findViewById(R.id.purchase_done_btn);
		if (m_doPurchase) {
			m_doneBtn.setOnClickListener(this);
		} else {
			m_doneBtn.setVisibility(View.INVISIBLE);
		}
		
		Button cancelBtn = (Button) findViewById(R.id.purchase_cancel_btn);
		cancelBtn.setOnClickListener(this);
		
		final WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// Loading every link in this WebView keeps navigation inside the activity, so
				// onPageFinished can see when the success page is reached.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				m_doneBtn.setEnabled(isPurchaseSuccessUrl(url));
				super.onPageFinished(view, url);
			}
		});
		
		final String url = getIntent().getExtras().getString(TARGET_URL_KEY);
		webView.loadUrl(url);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Compares scheme and host case-insensitively and the path exactly, ignoring query and
	 * fragment, so the success path with any query string still matches; a null url gives false.
	 */
	private static boolean isPurchaseSuccessUrl(final String url) {
		if (url == null) {
			return false;
		}
		final Uri expected = Uri.parse(s_purchaseSuccessful_url);
		final Uri actual = Uri.parse(url);
		return expected.getScheme().equalsIgnoreCase(actual.getScheme())
				&& expected.getHost().equalsIgnoreCase(actual.getHost())
				&& expected.getPath().equals(actual.getPath());
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.purchase_done_btn) {
			setResult(RESULT_OK);
		}
		finish();
	}
	
}
