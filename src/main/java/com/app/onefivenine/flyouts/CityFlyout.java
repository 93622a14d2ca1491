package com.app.onefivenine.flyouts;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.onefivenine.activities.OneFiveNineBusRouteHome;
import com.app.onefivenine.vo.CityVO;

import java.util.List;

/**
 * Popup below the city button that lists the cities; picking one makes it the screen's city and
 * reloads the screen. The two flags and the animation style are taken as the screen passes them
 * and change nothing.
 */
public class CityFlyout implements AdapterView.OnItemClickListener {

	private View anchor;
	private List<CityVO> cities;
	private OneFiveNineBusRouteHome busRouteHome;
	private PopupWindow popupWindow;
	private int animStyle;

	public CityFlyout(View anchor, List<CityVO> cities, boolean firstFlag, boolean secondFlag,
			OneFiveNineBusRouteHome busRouteHome) {
		this.anchor = anchor;
		this.cities = cities;
		this.busRouteHome = busRouteHome;
		ListView cityListView = new ListView(anchor.getContext());
		// ArrayAdapter shows each CityVO by its toString, which is the city name.
		cityListView.setAdapter(new ArrayAdapter<CityVO>(anchor.getContext(),
				android.R.layout.simple_list_item_1, cities));
		cityListView.setOnItemClickListener(this);
		// The popup is as wide as the anchor at construction; an anchor not yet laid out has width
		// 0. Being focusable, it takes key focus.
		popupWindow = new PopupWindow(cityListView, anchor.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show() {
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
		// The adapter shows this same list with no header rows, so the clicked position indexes it
		// directly.
		CityVO city = cities.get(position);
		busRouteHome.setSelectedCity(city);
		((Button) anchor).setText(city.getCityName());
		// The city is set before the reset and the reload, so the stages load for the newly picked
		// city.
		busRouteHome.resetSelections();
		busRouteHome.loadCityStages();
		popupWindow.dismiss();
	}
}
