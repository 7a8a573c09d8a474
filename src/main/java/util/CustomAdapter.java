/*
 * Feeds the dashboard grid: each cell inflates grid_item and shows the name and the icon found at
 * the same index.
 */
package util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nic.sikkim.epos.R;

/**
 * Dashboard grid: cell i shows names[i] over the icon images[i].
 */
public class CustomAdapter extends BaseAdapter {
	private String[] names;
	private int[] images;
	private LayoutInflater inflater;

	/**
	 * images must be at least as long as names, because the count comes from names while getView
	 * indexes both arrays.
	 */
	public CustomAdapter(Context context, String[] names, int[] images) {
		this.names = names;
		this.images = images;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the arrays stay unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is; only its text and icon are reset below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(names[position]);
		((ImageView) convertView.findViewById(R.id.imageView1)).setImageResource(images[position]);
		return convertView;
	}
}
