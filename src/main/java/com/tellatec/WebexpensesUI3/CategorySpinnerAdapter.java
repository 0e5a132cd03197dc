/*
 * Spinner adapter whose string values are numeric indexes into the category cache. Each row shows
 * a category name and a travel or mileage icon. Both the closed spinner view and the drop-down
 * rows go through getCustomView. boolCategoryFilterStatus chooses the filtered or full lookups in
 * MasterDataSecondaryCache. The icon comes from the travel and travel-and-mileage flag maps in
 * MasterData, keyed by the looked-up category id.
 */
package com.tellatec.WebexpensesUI3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;

import java.util.HashMap;

public class CategorySpinnerAdapter extends ArrayAdapter<String> implements
		SpinnerAdapter {
	private final Context context;
	private final String[] values;
	/**
	 * Holds the last parsed index across calls. When values[position] is not numeric, the parse
	 * fails and the previous value (initially 0) is used.
	 */
	int pos;
	boolean boolCategoryFilterStatus;

	public CategorySpinnerAdapter(Context context, int textResourseId, String[] values, boolean boolCategoryFilterStatus) {
		super(context, textResourseId, values);
		this.context = context;
		this.values = values;
		this.boolCategoryFilterStatus = boolCategoryFilterStatus;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.category_spinner_list, parent,
				false);
		TextView textView = (TextView) rowView.findViewById(R.id.item);
		ImageView logo = (ImageView) rowView.findViewById(R.id.logo);
		try {
			pos = Integer.parseInt(values[position]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String catId = null;
		// If the lookup throws, catId stays null and no icon is set, so the row keeps the layout's
		// default image.
		try {
			if(!boolCategoryFilterStatus) {
				textView.setText(MasterDataSecondaryCache.getCategoryName(pos));
				catId = MasterDataSecondaryCache.getCategoryNameId(pos);
			}
			else {
				textView.setText(MasterDataSecondaryCache.getCategoryFilteredName(pos));
				catId = MasterDataSecondaryCache.getCategoryFilteredNameId(pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		HashMap<String, String> categoryTravel = MasterData
				.getCategoriesTravelCheck();
		HashMap<String, String> categoryTravelAndMileage = MasterData
				.getCategoriesTravelAndMileageCheck();
		if (catId != null) {
			boolean isCategoryTravelAndMileage;
			// A missing key counts as false. A present value is read with Boolean.parseBoolean, so
			// only "true", in any letter case, counts.
			if(categoryTravelAndMileage.get(catId) == null)
				isCategoryTravelAndMileage = false;
			else
				isCategoryTravelAndMileage = Boolean
							.parseBoolean(categoryTravelAndMileage
									.get(catId).toString());
			boolean isCategoryTravel;
			if(categoryTravel.get(catId) == null)
				 isCategoryTravel = false;
			else
				 isCategoryTravel = Boolean.parseBoolean(categoryTravel.get(catId)
							.toString());

			// Icon choice: both flags give car_mileage, mileage only gives mileage, travel only
			// gives car. With neither flag no image is set.
			if (isCategoryTravelAndMileage && isCategoryTravel) {
				logo.setImageResource(R.drawable.car_mileage);
			} else if (isCategoryTravelAndMileage && !isCategoryTravel) {
				logo.setImageResource(R.drawable.mileage);
			} else if (!isCategoryTravelAndMileage && isCategoryTravel) {
				logo.setImageResource(R.drawable.car);
			}
		}

		return rowView;
	}
}
