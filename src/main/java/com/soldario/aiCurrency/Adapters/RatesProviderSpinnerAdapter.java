/*
 * Feeds a spinner with rate providers, showing each descriptor's name and icon. Names and icons
 * are resolved once in the constructor into arrays that share indexes with the descriptors array.
 * Both getView and getDropDownView fill their rows from these arrays through getSpinnerView.
 * getItem returns the descriptor itself, so callers can read its Index.
 */
package com.soldario.aiCurrency.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldario.aiCurrency.R;
import com.soldario.aiCurrency.RateProviders.ICurrencyRateProvider;

/**
 * Represents an Adapter for Rates provider spinner
 */
public class RatesProviderSpinnerAdapter extends BaseAdapter {

	/**
	 * Applied only to the text of the closed spinner's view, giving it full width and content
	 * height; drop-down rows keep the layout's own parameters.
	 */
	private final LinearLayout.LayoutParams m_nonDropDownLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private final Context m_context;
	private final ICurrencyRateProvider.ProviderDescriptor[] m_descriptors;
	private final String[] m_providersNames;
	private final Drawable[] m_providersIcons;

	public RatesProviderSpinnerAdapter(final Context context, final ICurrencyRateProvider.ProviderDescriptor[] providers) {
		m_context = context;
		m_descriptors = providers;
		final int length = providers.length;
		m_providersNames = new String[length];
		m_providersIcons = new Drawable[length];

		for (int i = 0; i < length; i++) {
			m_providersNames[i] = context.getString(providers[i].NameResourceID);
			m_providersIcons[i] = context.getResources().getDrawable(providers[i].IconResourceID);
		}
	}

	@Override
	public int getCount() {
		return m_descriptors.length;
	}

	@Override
	public Object getItem(final int position) {
		return m_descriptors[position];
	}

	@Override
	public long getItemId(final int position) {
		// The descriptor's hashCode serves as the row id.
		return m_descriptors[position].hashCode();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final View view = getSpinnerView(position, convertView);

		// non drop down view has other height
		final TextView txt = (TextView) view.findViewById(R.id.rate_provider_item_text);
		txt.setLayoutParams(m_nonDropDownLayoutParams);

		return view;
	}

	@Override
	public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
		return getSpinnerView(position, convertView);
	}

	/**
	 * Inflates a row only when no view is given for reuse, then always overwrites the text and
	 * icon, so a recycled row never keeps another provider's data.
	 */
	private View getSpinnerView(final int position, final View convertView) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(m_context).inflate(R.layout.rate_provider_spinner_item, null);
		}

		// set name
		final TextView txt = (TextView) view.findViewById(R.id.rate_provider_item_text);
		txt.setText(m_providersNames[position]);

		// set icon
		final ImageView im = (ImageView) view.findViewById(R.id.rate_provider_item_image);
		im.setImageDrawable(m_providersIcons[position]);

		return view;
	}
}
