/*
 * Feeds basket names to a GridView, one text cell per basket, reusing cells through a holder kept
 * in each view's tag.
 */
package com.zenmezo.beautybox.basket.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmezo.beautybox.R;

import model.transport.dto.BasketDto;

public class BasketGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private BasketDto.List baskets = new BasketDto.List();

	BasketGridAdapter(Activity context) {
		inflater = context.getLayoutInflater();
	}

	/**
	 * The list is kept by reference, so later additions by the caller appear after the next
	 * notify.
	 */
	public void setBaskets(BasketDto.List baskets) {
		this.baskets = baskets;
		this.notifyDataSetChanged();
	}

	public void removeBasket(BasketDto basketDto) {
		baskets.remove(basketDto);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return baskets.size();
	}

	@Override
	public Object getItem(int position) {
		return baskets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a basket is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BasketViewHolder holder;
		// A null convertView means no recycled cell, so one is inflated and its holder stored in
		// the tag; otherwise the holder is read back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_basket, parent, false);
			holder = new BasketViewHolder();
			holder.nameText = convertView.findViewById(R.id.txtBasketName);
			convertView.setTag(holder);
		} else {
			holder = (BasketViewHolder) convertView.getTag();
		}
		holder.nameText.setText(baskets.get(position).getName());
		return convertView;
	}

	private static class BasketViewHolder {
		TextView nameText;
	}
}
