/*
 * List adapter that shows each Address by its name, one text row per entry; the list passed in is
 * kept by reference, so its size and order are what the view sees.
 */
package com.pelralia.bolai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter{
	
	private Context context;
	private List addresses;

	public AddressAdapter(Context context, List  addresses) {
		this.context = context;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so no row view is reused.
		View view = LayoutInflater.from(context).inflate(R.layout.address_item, null);
		// Every entry must be an Address or this cast fails.
		Address address = (Address) addresses.get(position);
		TextView tv = (TextView) view.findViewById(R.id.addrsss_item);
		tv.setText(address.getName());
		return view;
	}
}
