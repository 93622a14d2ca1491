/*
 * Shows one city's bus stages and routes in a list and lets the user drill down between them, with
 * a third tab that looks up routes between two typed stage names. Every list load goes through
 * fetchAndLoadDataUi, whose background task picks a BusRouteFinder query from selectedTab and
 * rowSelectionDepthCount, then passes busRouteStagesList to constructUiWithData to rebuild the
 * adapter, subtitle, back button and stage autocompletes. Row taps, the back button, tab changes,
 * the search button and the first onResume only adjust the depth, tab or selected ids before
 * asking for a reload. Across a rotation the loaded lists and selections go to a private file and
 * the tab and depth to the Bundle, and isScreenRotated keeps the callbacks fired by restoration
 * from resetting state or fetching again.
 */
package com.app.onefivenine.activities;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.onefivenine.Listeners.GPSTracker;
import com.app.onefivenine.R;
import com.app.onefivenine.adapters.BusStageRouteItemAdapter;
import com.app.onefivenine.constants.TabSelection;
import com.app.onefivenine.flyouts.CityFlyout;
import com.app.onefivenine.service.OneFiveNineServiceException;
import com.app.onefivenine.service.intrface.BusRouteFinder;
import com.app.onefivenine.service.util.ServiceFactory;
import com.app.onefivenine.util.ScreenLockUtility;
import com.app.onefivenine.vo.BaseVO;
import com.app.onefivenine.vo.CityVO;
import com.app.onefivenine.vo.RouteVO;
import com.app.onefivenine.vo.StageVO;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OneFiveNineBusRouteHome extends Activity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Name of the app-private file that carries the loaded lists and selections from
	 * onSaveInstanceState to onRestoreInstanceState.
	 */
	public static final String PARCEL = "busStages.txt";
	private Button cityFlyoutButton;
	private RadioGroup stageRouteRadioGroup;

	private LinearLayout searchBarLayout;
	private EditText searchBusStageRouteTextView;
	private AutoCompleteTextView fromStageTextView;
	private AutoCompleteTextView toStageTextView;
	private Button searchRoutesButton;
	private TextView selectedStageRouteTextView;
	private TextView footerTextView;

	private ListView listView;
	private boolean onLoadCity = false;
	/**
	 * Set at the end of onCreate and by each load task's onPreExecute, and cleared when that task
	 * reaches onPostExecute.
	 */
	private boolean onLoadData = false;

	private Button backButton;

	private Button gpsButton;

	/**
	 * When one of these is set, the matching listener ignores a single callback and clears the
	 * flag.
	 */
	private boolean disableRadioListener = false;
	private boolean disableClickListener = false;

	/**
	 * Gates the from-to query in doInBackground; only the search button sets it.
	 */
	private boolean isSearchButtonClicked;

	private BusRouteFinder busRouteService;
	private List<CityVO> cityList;

	private CityVO selectedCity;
	private String selectedStageId;
	private String selectedRouteId;
	private RouteVO selectedRouteVO;
	private StageVO selectedStageVO;
	private BusStageRouteItemAdapter listAdapter;

	/**
	 * Filled by getCurrentLocation. They stay 0.0 when no fix can be read, and are then passed as
	 * 0.0 to the nearest-city, stage and route queries.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private GPSTracker gps;
	/**
	 * Drill-down level from 0 to 3; what each level lists depends on the tab, as chosen in
	 * doInBackground.
	 */
	private int rowSelectionDepthCount = 0;

	private TabSelection selectedTab = TabSelection.FIND_STAGES;
	/**
	 * True from onRestoreInstanceState until onResume or a finishing load clears it; while it is
	 * set, radio and click callbacks are ignored and no query runs.
	 */
	private boolean isScreenRotated;
	private boolean isOnPause;
	private List<CityVO> nearestCityList = new ArrayList<CityVO>();

	/**
	 * Maps a stage name to its id so the from-to tab can turn typed names into ids; a repeated
	 * name keeps the last id put.
	 */
	private Map<String, String> stageNameIdMap = new HashMap<String, String>();

	/**
	 * Holds whatever the list currently shows, at any tab and depth.
	 */
	private List<? extends BaseVO> busRouteStagesList = new ArrayList<>();
	/**
	 * Keeps only the stages-tab result at depth 0, and feeds the name map and both autocompletes.
	 */
	private List<? extends BaseVO> busStagesList = new ArrayList<>();
	/**
	 * Stages near the device, fetched only when the selected city is the nearest city, and passed
	 * to every adapter built here.
	 */
	private List<StageVO> nearestStageList = new ArrayList<>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_route_main);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		busRouteService = (BusRouteFinder) ServiceFactory
				.getService(ServiceFactory.BUS_ROUTE_SEARCH_SERVICE);
		cityFlyoutButton = (Button) this.findViewById(R.id.cityFlyoutButton);
		stageRouteRadioGroup = (RadioGroup) this
				.findViewById(R.id.bus_stage_route_button_group);

		searchBarLayout = (LinearLayout) this.findViewById(R.id.from_to_search_bar);
		searchBusStageRouteTextView = (EditText) findViewById(R.id.search_route_stage);
		fromStageTextView = (AutoCompleteTextView) findViewById(R.id.search_route_stage_from);
		toStageTextView = (AutoCompleteTextView) findViewById(R.id.search_route_stage_to);
		searchRoutesButton = (Button) findViewById(R.id.button_search);
		selectedStageRouteTextView = (TextView) this
				.findViewById(R.id.txt_screen_sub_title);
		TextView emptyTextView = (TextView) findViewById(android.R.id.empty);
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(emptyTextView);
		backButton = (Button) findViewById(R.id.button_back);
		gpsButton = (Button) findViewById(R.id.geo_loc_button);
		backButton.setVisibility(View.INVISIBLE);
		// This check runs before the radio listener is attached further down, so it triggers no
		// load; it matches the FIND_STAGES default of selectedTab.
		stageRouteRadioGroup.check(R.id.bus_stages_button);
		gps = new GPSTracker(this);
		try{
			LayoutInflater inflater = this.getLayoutInflater();
			View footerView = inflater.inflate(R.layout.onefivenine_footer, null,false);
			// The footer becomes an extra list row, which is why the click handler compares the
			// position with the adapter count.
			listView.addFooterView(footerView);
			footerTextView = (TextView)findViewById(R.id.footer_view);

			if (footerTextView != null) {
				footerTextView.setClickable(true);      
				footerTextView.setMovementMethod(LinkMovementMethod.getInstance());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					footerTextView.setText(Html.fromHtml("<a href='http://www.busroutes.example'> Bus Route WebSite </a>",Html.FROM_HTML_MODE_COMPACT));
				}
				else {  
					footerTextView.setText(Html.fromHtml("<a href='http://www.busroutes.example'> Bus Route WebSite </a>"));
				}
			}
		}
		catch(Exception e){

		}
		// onLoadCity stays true until the first constructUiWithData call writes the city name onto
		// the flyout button and clears it.
		onLoadCity = true;
		// Retrieving the gps location
		try {

			// Fills latitude and longitude before the nearest-city lookup below reads them.
			getCurrentLocation();
		} catch (Exception e) {
			Log.d("Getting location",
					"Exception while fetching location");
		}

		cityList = busRouteService.findAllCities();
		Log.d("Loading cities",
				"Loading all cities...");

		// With no cities, selectedCity stays null and every later background load skips its query.
		if (cityList != null && !cityList.isEmpty()) {
			// The first city is the fallback; a non-empty nearest-city result replaces it, and a
			// service error keeps it.
			selectedCity = cityList.get(0);
			try {
				nearestCityList = busRouteService.findNearestCity(latitude,
						longitude);
				if (nearestCityList.size() > 0) {
					selectedCity = nearestCityList.get(0);
				}
			} catch (OneFiveNineServiceException e) {
				Log.d("Getting location",
						"Exception while fetching nearest city");
			}
			cityFlyoutButton.setText(selectedCity.getCityName());
		}

		Log.d("Loading cities",
				"Selected City" + selectedCity);

		// Listeners are attached only after the initial state is set. onCreate starts no load
		// itself; the first list comes from onResume.
		searchBusStageRouteTextView.addTextChangedListener(new SearchListener());
		listView.setOnItemClickListener(mListItemClickedListener);
		stageRouteRadioGroup.setOnCheckedChangeListener(this);
		cityFlyoutButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchRoutesButton.setOnClickListener(this);
		gpsButton.setOnClickListener(this);
		onLoadData = true;

	}

	/**
	 * Drill-down handler. Each tap raises rowSelectionDepthCount, so in the stages tab a tap at
	 * depth 0 (stages) moves to 1 (routes through that stage), the next to 2 (stages on that
	 * route), and the next to 3. Taps are accepted only while the count is 2 or less, so it stops
	 * at 3, and only on the list's own rows, not on the footer below them.
	 */
	AdapterView.OnItemClickListener mListItemClickedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View rowView, int position,
				long id) {

			if (rowSelectionDepthCount <= 2 && position < listAdapter.getCount()) {
				rowSelectionDepthCount++;
				BaseVO baseVO = listAdapter.getItem(position);

				if (baseVO instanceof StageVO) {
					selectedStageVO = (StageVO) baseVO;
					selectedStageId = selectedStageVO.getStageId();
				}
				if (baseVO instanceof RouteVO) {
					selectedRouteVO = (RouteVO) baseVO;
					selectedRouteId = selectedRouteVO.getRouteId();

				}
				// At the new depth 3 the subtitle is left as it was and the task makes no query,
				// so the same list is drawn again. The selected id is still updated.
				updateStatusMessage(rowSelectionDepthCount, baseVO);
				fetchAndLoadDataUi();
			}
		}
	};

	/**
	 * Radio-group handler. Callbacks fired while a rotation is restored are skipped, so they do
	 * not reset the depth or reload.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(!isScreenRotated){
			if (disableRadioListener) {
				disableRadioListener = false;
			} else {
				// Each case resets the depth to 0. The stages and routes tabs reload at once; the
				// from-to tab shows an empty list and waits for the search button.
				switch (checkedId) {
				case R.id.bus_stages_button:
					rowSelectionDepthCount = 0; 
					selectedTab = TabSelection.FIND_STAGES;
					searchBusStageRouteTextView.setVisibility(View.VISIBLE);
					searchBusStageRouteTextView.setHint("Search Stage");
					searchBusStageRouteTextView.setText("");
					selectedStageRouteTextView.setText("");
					backButton.setVisibility(View.INVISIBLE);
					searchBarLayout.setVisibility(View.GONE);
					fetchAndLoadDataUi();
					break;
	
				case R.id.bus_routes_button:
					rowSelectionDepthCount = 0; 
					selectedTab = TabSelection.FIND_ROUTES;
					backButton.setVisibility(View.INVISIBLE);
					searchBarLayout.setVisibility(View.GONE);
					searchBusStageRouteTextView.setText("");
					selectedStageRouteTextView.setText("");
					searchBusStageRouteTextView.setVisibility(View.VISIBLE);
					searchBusStageRouteTextView.setHint("Search Route");
					fetchAndLoadDataUi();
					break;
	
				case R.id.bus_stages_fromto:
					rowSelectionDepthCount = 0; 
					selectedTab = TabSelection.FIND_ROUTES_BETWEEN_STAGES;
					backButton.setVisibility(View.INVISIBLE);
					searchBarLayout.setVisibility(View.VISIBLE);
					searchBusStageRouteTextView.setText("");
					selectedStageRouteTextView.setText("");
					listAdapter = new BusStageRouteItemAdapter(this,
							new ArrayList<BaseVO>(), selectedTab, nearestStageList);
					listView.setAdapter(listAdapter);
					searchBusStageRouteTextView.setVisibility(View.GONE);
					searchBusStageRouteTextView.setText("");
	
					break;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If this Activity is resumed after rotating the device, do NOT
		// reload data
		if (!isScreenRotated && !isOnPause) {
			fetchAndLoadDataUi();
		}
		else{
			isOnPause = false;
			isScreenRotated=false;
		}
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		ObjectOutputStream oos = null;
		try {
			// The six objects are written in the order onRestoreInstanceState reads them back, and
			// each goes through Java serialization; changing the order on one side alone breaks
			// the casts on the other.
			oos = new ObjectOutputStream(openFileOutput(PARCEL, Context.MODE_PRIVATE));
			oos.writeObject(busRouteStagesList);
			oos.writeObject(busStagesList);
			oos.writeObject(selectedStageVO);
			oos.writeObject(selectedRouteVO);
			// An empty list replaces null, so the reader always gets a list back.
			if(nearestStageList == null){
				nearestStageList = new ArrayList<>();
			}
			oos.writeObject(nearestStageList);
			oos.writeObject(selectedCity);
		} catch (Exception e) {
		} finally {

			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {

				}
			}
		}

		outState.putBoolean("isScreenRotated", true);
		// Only the tab ordinal and the depth go in the Bundle. Restore indexes
		// TabSelection.values() with the ordinal, so the enum's order must stay the same between
		// save and restore.
		outState.putInt("selectedTabInRadioButton", selectedTab.ordinal());
		outState.putInt("rowSelectionDepthCount", rowSelectionDepthCount);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		// isScreenRotated is read before any widget state is restored, so the radio callbacks fired
		// by restoration are skipped and do not reset the depth or reload.
		isScreenRotated = savedInstanceState
				.getBoolean("isScreenRotated");

		super.onRestoreInstanceState(savedInstanceState);
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(openFileInput(PARCEL));

			busRouteStagesList = (List<BaseVO>) ois.readObject();
			busStagesList = (List<BaseVO>) ois.readObject();
			selectedStageVO = (StageVO) ois.readObject();
			selectedRouteVO = (RouteVO) ois.readObject();
			nearestStageList = (List<StageVO>) ois.readObject();
			selectedCity = (CityVO) ois.readObject();

			ois.close();
			File parcelFile = new File("data/data/com.app.onefivenine.ui/files/"
					+ PARCEL);
			parcelFile.delete();

			selectedTab = TabSelection.values()[savedInstanceState
					.getInt("selectedTabInRadioButton")];
			rowSelectionDepthCount = savedInstanceState
					.getInt("rowSelectionDepthCount");

			// The subtitle names what the restored list was opened from: the stage at depth 1 of
			// the stages tab and at depth 2 of the routes tab, otherwise the route.
			boolean listOpenedFromStage = selectedTab == TabSelection.FIND_STAGES ? rowSelectionDepthCount == 1
					: rowSelectionDepthCount == 2;
			// Example: stages tab at depth 2 with both selections set gives listOpenedFromStage
			// false, so the route subtitle is shown. A stage with no route falls back to the stage
			// subtitle.
			if (selectedStageVO != null && (listOpenedFromStage || selectedRouteVO == null)) {
				selectedStageId = selectedStageVO.getStageId();
				updateStatusMessage(rowSelectionDepthCount, selectedStageVO);
			} else if (selectedRouteVO != null) {
				selectedRouteId = selectedRouteVO.getRouteId();
				updateStatusMessage(rowSelectionDepthCount, selectedRouteVO);
			} else {
				updateStatusMessage(rowSelectionDepthCount, null);
			}
			if (selectedCity != null) {
				cityFlyoutButton.setText(selectedCity.getCityName());
			}
			if (selectedTab == TabSelection.FIND_STAGES) {
				// check fires onCheckedChanged, which does nothing because isScreenRotated is
				// already set.
				stageRouteRadioGroup.check(R.id.bus_stages_button);
				// The list is rebuilt from the restored data instead of being fetched again.
				constructUiWithData(busRouteStagesList);
			} else if (selectedTab == TabSelection.FIND_ROUTES) {
				stageRouteRadioGroup.check(R.id.bus_routes_button);
				searchBusStageRouteTextView.setHint("Search Route");
				constructUiWithData(busRouteStagesList);
			} else if (selectedTab == TabSelection.FIND_ROUTES_BETWEEN_STAGES) {
				stageRouteRadioGroup.check(R.id.bus_stages_fromto);
				searchBarLayout.setVisibility(View.VISIBLE);
				constructUiWithData(busRouteStagesList);
			}
		} catch (Exception e) {
			// Any failure while reading the file or rebuilding the screen ends here and is shown
			// as a toast with the exception text.
			Toast.makeText(this, " onRestoreInstanceState " + e + " ",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {

				}
			}
		}

	}

	class SearchListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Each keystroke refilters the current adapter with the whole text; clearing the box
			// refilters with an empty string.
			String stageRoute = searchBusStageRouteTextView.getText()
					.toString();
			if (listAdapter != null) {
				listAdapter.filterResults(stageRoute);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// While a rotation is being restored, every button tap is ignored.
		if(!isScreenRotated){
			if (disableClickListener) {
				disableClickListener = false;
			} else {
				switch (view.getId()) {
				case R.id.cityFlyoutButton:
					displayFlyoutPopup(view);
					break;
	
				case R.id.button_back:
					navigateBack();
					break;
	
				case R.id.button_search:
					findRoutesBetweenStages();
					break;
					
				case R.id.geo_loc_button:
					displayCurrentLocation();
					break;
	
				}
			}
		}
	}

	// Load city if changed
	public void loadCityStages() {
		// Skipped only while onLoadCity and isScreenRotated are both set. After the first list has
		// drawn, onLoadCity is false, so any call resets the depth to 0 and reloads for the
		// current selectedCity.
		if (!onLoadCity || !isScreenRotated) {
			rowSelectionDepthCount = 0;
			fetchAndLoadDataUi();
		}
	}

	/**
	 * Function to get the current GPS Location
	 * 
	 * @return the current location, or an empty string if it can't be read
	 * 
	 */
	public String getCurrentLocation() {

		String location = "";
		if (gps.canGetLocation()) {

			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
			location = gps.getCurrentLocation();

		}

		return location;
	}

	public void fetchAndLoadDataUi() {
		Log.e("fetchAndLoadDataUi","Fetching data and loading it..");
		// Each call starts a new task because an AsyncTask instance can run only once;
		// doInBackground does not read the string argument.
		new LoadAndDisplayAsyncTask().execute("");
	}

	private class LoadAndDisplayAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Only OneFiveNineServiceException is stored here; onPostExecute then shows a connection
		 * toast instead of the list.
		 */
		private Throwable serviceError = null;
		private ScreenLockUtility utility = new ScreenLockUtility();
		/**
		 * Copied from the text fields in onPreExecute, on the UI thread, so doInBackground reads
		 * plain strings instead of widgets.
		 */
		private String fromStage = "";
		private String toStage = "";
		@Override
		protected String doInBackground(String... params) {

			try {
				// At depth 3, during a rotation or with no city to ask for, no service call is made,
				// and onPostExecute redisplays whatever busRouteStagesList already holds.
				if (rowSelectionDepthCount <= 2 && !isScreenRotated && selectedCity != null) {
					if (selectedTab == TabSelection.FIND_ROUTES) {
						if (rowSelectionDepthCount == 0) {
							busRouteStagesList = busRouteService
									.findBusRoutes(selectedCity, latitude,
											longitude);
						} else if (rowSelectionDepthCount == 1) {
							busRouteStagesList = busRouteService
									.findBusStagesForRoute(selectedRouteId);
						} else if (rowSelectionDepthCount == 2) {
							busRouteStagesList = busRouteService
									.findBusRoutesPassingBy(selectedStageId);
						}
					} else if (selectedTab == TabSelection.FIND_STAGES) {
						if (rowSelectionDepthCount == 0) {
							// Nearby stages are refreshed only when the selected city is the
							// nearest city found in onCreate; otherwise the previous
							// nearestStageList is kept.
							if(!nearestCityList.isEmpty() && selectedCity.getCityId().equalsIgnoreCase(nearestCityList.get(0).getCityId())){
								nearestStageList = busRouteService
										.findNearByStages(selectedCity,latitude,longitude);
							}
	                           busRouteStagesList = busRouteService
								.findBusStages(selectedCity,latitude,longitude);
							// Kept apart so the from-to name map and autocompletes still use this
							// stage list after the user drills into routes.
							busStagesList = busRouteStagesList;
						} else if (rowSelectionDepthCount == 1) {
							busRouteStagesList = busRouteService
									.findBusRoutesPassingBy(selectedStageId);
						} else if (rowSelectionDepthCount == 2) {
							busRouteStagesList = busRouteService
									.findBusStagesForRoute(selectedRouteId);
						}
					} else if (selectedTab == TabSelection.FIND_ROUTES_BETWEEN_STAGES) {
						if (isSearchButtonClicked) {
						// Names are looked up exactly as typed; a name that is not in the map
						// gives a null id.
						String fromStageId = stageNameIdMap.get(fromStage);
						String toStageId = stageNameIdMap.get(toStage);
							busRouteStagesList = busRouteService
									.findBusRoutesBetweenStages(
											fromStageId,
											toStageId);
						}
					}				
				}
			} catch (OneFiveNineServiceException e) {
				serviceError = e;
			}

			return "";
		}

		@Override
		protected void onPreExecute() {
			onLoadData = true;
			// Before we begin searching, lets disable screen rotation
			fromStage = fromStageTextView.getText().toString();
			toStage = toStageTextView.getText().toString();
			ScreenLockUtility.lockOrientationSensor(OneFiveNineBusRouteHome.this);
			utility.showProgress(OneFiveNineBusRouteHome.this);
		}

		@Override
		protected void onPostExecute(String result) {
			onLoadData = false;
			// When the flag is still set, the loaded result is not displayed and the flag is
			// cleared.
			if (isScreenRotated) {
				isScreenRotated = false;
			} else {
				if (serviceError == null) {
					if (!gps.isGPSNetworkEnabled()) {
						Toast.makeText(OneFiveNineBusRouteHome.this, 
								"Please enable Network and GPS", Toast.LENGTH_LONG).show();
					}
					constructUiWithData(busRouteStagesList);
				} else {
					Log.e("BusRouteError", "Exception during serach results");
					Toast.makeText(OneFiveNineBusRouteHome.this, "Unable to Connect to Server", Toast.LENGTH_LONG).show();
				}
				// Depth 0 has no parent level, so the subtitle is cleared and back is hidden
				// whether or not the load worked.
				if (rowSelectionDepthCount == 0) {
					selectedStageRouteTextView.setText("");
					backButton.setVisibility(View.INVISIBLE);
				}
				// Good time to re-enable the screen rotation!
				ScreenLockUtility.unlockOrientationSensor();
				utility.dismissProgress();
				Toast.makeText(OneFiveNineBusRouteHome.this,"Done loading data..",Toast.LENGTH_LONG).show();
			}
		}
	}

	public void navigateBack() {
		// Step back one level in the stage/route drill-down and reload
		if (rowSelectionDepthCount > 0) {
			// The depth never goes below 0. The selected ids are kept, so stepping back from depth
			// 2 to 1 runs the depth-1 query again with the earlier id.
			rowSelectionDepthCount--;
		}
		selectedStageRouteTextView.setText("");
		fetchAndLoadDataUi();
	}

	public void findRoutesBetweenStages() {
		isSearchButtonClicked = true;
		// The from-to branch does not use the depth, but doInBackground queries only at depth 2 or
		// less, so it is reset to 0.
		rowSelectionDepthCount = 0;
		fetchAndLoadDataUi();
	}

	private void displayFlyoutPopup(View view) {
		// The flyout receives the full city list loaded in onCreate and this activity.
		CityFlyout cityFlyout = new CityFlyout(view, cityList, false,
				false, this);
		cityFlyout.setAnimStyle(5);
		cityFlyout.show();
	}

	/**
	 * The depth comes in as a parameter that shadows the field, so restore can pass its value. At
	 * depth 1 or 2 an item sets the subtitle by its type, depth 3 or more leaves it, and depth 0
	 * or a null item clears it. Example: tapping route A to B at depth 0 gives depth 1 and Bus
	 * Stops for Bus Route "A - B".
	 */
	public void updateStatusMessage(int rowSelectionDepthCount, BaseVO baseVO) {
		if (rowSelectionDepthCount >= 1 && baseVO != null) {
			if (rowSelectionDepthCount < 3) {

				if (baseVO instanceof StageVO) {
					selectedStageRouteTextView.setText("All Routes Passing Stage \""
							+ ((StageVO) baseVO).getStageName() + "\"");
				}
				if (baseVO instanceof RouteVO) {
					selectedStageRouteTextView
							.setText("Bus Stops for Bus Route \""
									+ ((RouteVO) baseVO).getRouteFrom() + " - "
									+ ((RouteVO) baseVO).getRouteTo() + "\"");
				}
			}
		} else {
			selectedStageRouteTextView.setText("");
		}
	}
	
	public void displayCurrentLocation() {
		// Replaces the stored tracker. The local latitude and longitude shadow the fields, so this
		// toast does not change the values the queries use.
		gps = new GPSTracker(this);
        // check if GPS enabled     
        if(gps.canGetLocation()){
             
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();             
            // \n is for new line
            Toast.makeText(getApplicationContext(), "Your Location is - \nLat: " + latitude + "\nLong: " + longitude, Toast.LENGTH_LONG).show();    
        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
	}

	public void constructUiWithData(List<? extends BaseVO> baseVOList) {

		if (onLoadCity && selectedCity != null) {
			cityFlyoutButton.setText(selectedCity.getCityName());
			onLoadCity = false;
		}
		// baseVOList must not be null, because the size is read here.
		Log.d("Loading..", "Size of data to display" + baseVOList.size());
		// A new adapter is built on each display, so any filter typed earlier is dropped; the
		// search box is also cleared at the end.
		listAdapter = new BusStageRouteItemAdapter(this, baseVOList,
				selectedTab, nearestStageList);

		try {
			listView.invalidate();
			listView.setAdapter(listAdapter);
			listView.setVisibility(View.VISIBLE);
			listAdapter.notifyDataSetChanged();
			// Rebuilt on each display from busStagesList, not from the list just shown.
			constructStageNameIdMap();

		} catch (Exception e) {
		}
		if (busStagesList != null) {
		// Each dropdown gets its own copy of busStagesList and opens after one typed character.
		toStageTextView.setAdapter(new ArrayAdapter<BaseVO>(this,
				android.R.layout.simple_dropdown_item_1line, new ArrayList<BaseVO>(
						busStagesList)));
		toStageTextView.setThreshold(1);
			
		fromStageTextView.setAdapter(new ArrayAdapter<BaseVO>(this,
				android.R.layout.simple_dropdown_item_1line, new ArrayList<BaseVO>(
						busStagesList)));
		fromStageTextView.setThreshold(1);
	}
		

		// Back is only shown here; tab changes and a finished load at depth 0 hide it again.
		if (rowSelectionDepthCount > 0) {
			backButton.setVisibility(View.VISIBLE);
		}
		if (selectedTab == TabSelection.FIND_ROUTES_BETWEEN_STAGES) {
			searchBusStageRouteTextView.setVisibility(View.INVISIBLE);
		} else {
			if (rowSelectionDepthCount > 0) {
				searchBusStageRouteTextView.setVisibility(View.VISIBLE);
			}
		}
		// The Editable from getText is compared with a String, so equals is false and the box is
		// cleared after every display, which also refilters the new adapter.
		if (!"".equals(searchBusStageRouteTextView.getText())) {
			searchBusStageRouteTextView.setText("");
		}
	}

	private void constructStageNameIdMap() {
		// Each element is cast to StageVO, so busStagesList must hold only stages; it is set only
		// from findBusStages and from the restore file.
		Iterator<? extends BaseVO> it = busStagesList.iterator();
		stageNameIdMap.clear();
		while (it.hasNext()) {
			StageVO stage = (StageVO) it.next();
			stageNameIdMap.put(stage.getStageName(), stage.getStageId());
		}
	}

	public void resetSelections() {
		// The ids are set to empty strings rather than null, and the selected VO fields keep their
		// values.
		selectedRouteId = "";
		selectedStageId = "";
	}

	/** * Getters and Setters ** */
	public CityVO getSelectedCity() {
		return selectedCity;
	}

	public void setSelectedCity(CityVO selectedCity) {
		this.selectedCity = selectedCity;
	}
	
	public int getRowSelectionDepthCount() {
		return rowSelectionDepthCount;
	}

}
