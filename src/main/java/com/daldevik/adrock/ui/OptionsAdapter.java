/*
 * Adapts a JSON array of option entries to a list, one plain TextView row per entry, showing the
 * entry's "title".
 */
package com.daldevik.adrock.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * The rows of a page's showOptions list, each showing its entry's title.
 */
final class OptionsAdapter extends BaseAdapter {
	private final Context context;
	private final JSONArray list;

	OptionsAdapter(Context context, JSONArray list) {
		this.context = context;
		// A null list becomes an empty array, so getCount returns 0 and the list is simply empty.
		this.list = list != null ? list : new JSONArray();
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		return list.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so ids are only stable while the array is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row can be cast because this adapter only ever creates TextViews. Every style
		// is set again on it.
		TextView row = convertView != null ? (TextView) convertView : new TextView(context);
		row.setTextColor(0xffd7d5d7);
		row.setBackgroundColor(Color.TRANSPARENT);
		row.setTextSize(16);
		row.setPadding(10, 15, 10, 15);
		// A missing "title" gives an empty string, so the row shows blank.
		row.setText(list.optJSONObject(position).optString("title"));
		return row;
	}
}
