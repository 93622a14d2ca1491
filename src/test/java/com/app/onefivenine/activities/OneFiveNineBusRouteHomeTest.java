/*
 * Drives OneFiveNineBusRouteHome through Robolectric, pointing the onefivenine.baseUrl system
 * property at a transit server started from a stub file, or at a BodyServer for odd answers. Each
 * test calls start(), then acts through clickRow, checkTab and the buttons. It calls awaitLoad
 * after any action that fetches, because the screen loads off the main thread. items() reads the
 * wrapped adapter, so the footer row is not counted, while row() builds views from the list's own
 * adapter, footer included. Fine location is granted and a GPS fix is placed before each test.
 */
package com.app.onefivenine.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.onefivenine.BodyServer;
import com.app.onefivenine.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import transit.TransitServer;

/**
 * The bus route screen's jobs, run against the transit stand-in with the device at Central
 * Station, Rivertown (the second city the server lists).
 */
@RunWith(RobolectricTestRunner.class)
public class OneFiveNineBusRouteHomeTest {

	private HttpServer transit;
	private ActivityController<OneFiveNineBusRouteHome> controller;
	private OneFiveNineBusRouteHome home;

	@Before
	public void startTransitServer() throws Exception {
		// Port 0 picks a free port; the property below carries it to the screen under test.
		transit = TransitServer.start(0, "stubs/server/transit/transit.txt");
		System.setProperty("onefivenine.baseUrl",
				"http://127.0.0.1:" + transit.getAddress().getPort() + "/mobileApi.do");
		// Without this grant GPSTracker returns before reading any location, and canGetLocation
		// stays false.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(17.4005);
		here.setLongitude(78.4805);
		// GPSTracker tries the GPS provider's last known fix first, so this is the fix the screen
		// gets; the location toast test expects these coordinates.
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@After
	public void stopTransitServer() {
		transit.stop(0);
		// Cleared so that later tests do not reach this stopped server.
		System.clearProperty("onefivenine.baseUrl");
	}

	@Test
	public void startChoosesTheNearestCityAndListsItsStages() {
		start();

		assertEquals("Rivertown", screenText(R.id.cityFlyoutButton));
		assertEquals(Arrays.asList("Central Station", "Market Square", "Park Road, North", "University", "Airport"), items());
		View nearest = row(0);
		assertEquals("1. ", text(nearest, R.id.route_stage_slno));
		assertEquals("0.1KM towards South-West", text(nearest, R.id.distance_from_currentLoc));
		assertEquals(View.VISIBLE, nearest.findViewById(R.id.currentStageInGreen).getVisibility());
		assertEquals(View.INVISIBLE, nearest.findViewById(R.id.currentStageInGray).getVisibility());
		View other = row(3);
		assertEquals("4. ", text(other, R.id.route_stage_slno));
		assertEquals("1.6KM towards South-West", text(other, R.id.distance_from_currentLoc));
		assertEquals(View.VISIBLE, other.findViewById(R.id.currentStageInGray).getVisibility());
		assertEquals(View.INVISIBLE, other.findViewById(R.id.currentStageInGreen).getVisibility());
		ListView list = home.findViewById(R.id.list);
		// The last position of the list is the footer, not a stage, so it is read through row()
		// and not through items().
		assertEquals("Bus Route WebSite", text(row(list.getCount() - 1), R.id.footer_view).trim());
		// Clicking the footer must leave the selection depth at 0, so it does not count as opening
		// a level.
		list.performItemClick(row(list.getCount() - 1), list.getCount() - 1, 0);
		assertEquals(0, home.getRowSelectionDepthCount());
	}

	@Test
	public void withNoCitiesTheScreenStartsAndRotatesWithAnEmptyList() throws Exception {
		BodyServer server = new BodyServer();
		// An empty body answers 200 with no content, which gives no cities at all.
		server.bodies.put("getAllCitys", "");
		System.setProperty("onefivenine.baseUrl", server.url());
		try {
			start();
			assertEquals(new ArrayList<String>(), items());
			// recreate() rebuilds the activity as a rotation would; idling the main looper runs
			// the work it posted before the list is read.
			home = controller.recreate().get();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			server.stop();
		}

		// The recreated screen must come up with no rows and without throwing.
		assertEquals(new ArrayList<String>(), items());
	}

	@Test
	public void searchNarrowsStagesByNameAndRoutesByIdFromOrTo() {
		start();
		EditText search = home.findViewById(R.id.search_route_stage);

		search.setText("park");
		// Stage search ignores case: "park" finds "Park Road, North".
		assertEquals(Arrays.asList("Park Road, North"), items());

		checkTab(R.id.bus_routes_button);
		search.setText("10h");
		// On the routes tab, "10h" matches route id 10H only.
		assertEquals(Arrays.asList("10H"), items());
		search.setText("UNI");
		// "UNI" matches no id but matches University as the from or to stage of 10H and 49M.
		assertEquals(Arrays.asList("10H", "49M"), items());
		search.setText("");
		// Empty text brings back the full list of routes.
		assertEquals(Arrays.asList("5K", "10H", "49M"), items());
	}

	@Test
	public void stagesTabOpensRoutesOfAStageThenStopsOfARouteAndBackStepsUp() {
		start();

		// Row 1 is Market Square; opening it lists the routes through it and shows the back
		// button.
		clickRow(1);
		assertEquals(Arrays.asList("5K", "10H", "49M"), items());
		assertEquals("All Routes Passing Stage \"Market Square\"", screenText(R.id.txt_screen_sub_title));
		assertEquals(View.VISIBLE, home.findViewById(R.id.button_back).getVisibility());

		// Row 1 of those routes is 10H, whose stops and subtitle follow.
		clickRow(1);
		assertEquals(Arrays.asList("University", "Central Station", "Market Square", "Airport"), items());
		assertEquals("Bus Stops for Bus Route \"University - Airport\"", screenText(R.id.txt_screen_sub_title));

		// Back steps up one level per press; the test waits after each press, as it does after any
		// load.
		home.findViewById(R.id.button_back).performClick();
		awaitLoad();
		assertEquals(Arrays.asList("5K", "10H", "49M"), items());
		home.findViewById(R.id.button_back).performClick();
		awaitLoad();
		assertEquals(5, items().size());
		// At the top level the back button is hidden again.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.button_back).getVisibility());
	}

	@Test
	public void routesTabOpensStopsOfARouteThenRoutesOfAStop() {
		start();

		checkTab(R.id.bus_routes_button);
		assertEquals(Arrays.asList("5K", "10H", "49M"), items());
		View route = row(0);
		assertEquals("5K", text(route, R.id.route_stage_name));
		assertEquals("Central Station", text(route, R.id.route_from));
		// A route row shows its id, its from stage and its to stage in separate views.
		assertEquals("Park Road, North", text(route, R.id.route_to));

		clickRow(0);
		assertEquals(Arrays.asList("Central Station", "Market Square", "Park Road, North"), items());
		assertEquals("Bus Stops for Bus Route \"Central Station - Park Road, North\"", screenText(R.id.txt_screen_sub_title));

		// Row 2 here is Park Road, North. Opening a stop from a route's stops lists the routes
		// through that stop, so the two kinds of level can alternate.
		clickRow(2);
		assertEquals(Arrays.asList("5K", "49M"), items());
		assertEquals("All Routes Passing Stage \"Park Road, North\"", screenText(R.id.txt_screen_sub_title));
	}

	@Test
	public void fromToTabSuggestsStageNamesAndSearchesRoutesBetweenThem() {
		start();
		// checkTab does not wait for this tab, as switching to it starts no load.
		checkTab(R.id.bus_stages_fromto);
		assertEquals(View.VISIBLE, home.findViewById(R.id.from_to_search_bar).getVisibility());
		AutoCompleteTextView from = home.findViewById(R.id.search_route_stage_from);
		AutoCompleteTextView to = home.findViewById(R.id.search_route_stage_to);
		// Both suggestion adapters hold the city's stage names, the same five that the stages tab
		// lists.
		assertEquals(Arrays.asList("Central Station", "Market Square", "Park Road, North", "University", "Airport"),
				names(from.getAdapter()));
		assertEquals(5, to.getAdapter().getCount());

		from.setText("Central Station");
		to.setText("University");
		home.findViewById(R.id.button_search).performClick();
		awaitLoad();
		assertEquals(Arrays.asList("10H"), items());

		// The to field still reads University; an unknown from stage gives an empty list and no
		// server-error toast.
		from.setText("Nowhere");
		home.findViewById(R.id.button_search).performClick();
		awaitLoad();
		assertEquals(new ArrayList<String>(), items());
		assertFalse(ShadowToast.showedToast("Unable to Connect to Server"));
	}

	@Test
	public void unreadableStagesAnswerShowsTheServerToastAndClosesTheProgress() throws Exception {
		BodyServer server = new BodyServer();
		// A city list and a nearest city that both read as Rivertown, and no nearby stages. The
		// stage list's one entry has no ~ fields, so only the stage load fails.
		server.bodies.put("getAllCitys", "[\"1~Rivertown\",]");
		server.bodies.put("nearByCity", "\"1~Rivertown\",");
		server.bodies.put("nearByBusStage", "");
		server.bodies.put("getcityBusStages", "[\"no fields here\",]");
		System.setProperty("onefivenine.baseUrl", server.url());
		try {
			start();
		} finally {
			server.stop();
		}

		// The failed parse must surface as the server-error toast and must still close the
		// progress dialog. Otherwise the awaitLoad inside start() would fail first.
		assertTrue(ShadowToast.showedToast("Unable to Connect to Server"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cityFlyoutListsTheCitiesAndPickingOneReloadsItsStages() {
		start();
		// A stage is opened first, so the test can check that picking a city resets the depth, the
		// subtitle and the back button.
		clickRow(1);

		home.findViewById(R.id.cityFlyoutButton).performClick();
		// The flyout is the latest popup the application shadow recorded; its content is the city
		// ListView that CityFlyout builds.
		PopupWindow flyout = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cities = (ListView) flyout.getContentView();
		assertEquals(Arrays.asList("Hillview", "Rivertown"), names(cities.getAdapter()));
		// A null row view is enough because CityFlyout.onItemClick uses only the position;
		// position 0 is Hillview.
		cities.performItemClick(null, 0, 0);
		awaitLoad();

		assertFalse(flyout.isShowing());
		assertEquals("Hillview", screenText(R.id.cityFlyoutButton));
		assertEquals(Arrays.asList("Lake Gate", "Fort", "Old Town"), items());
		assertEquals("", screenText(R.id.txt_screen_sub_title));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.button_back).getVisibility());
	}

	@Test
	public void locationButtonShowsTheLocationRead() {
		start();

		home.findViewById(R.id.geo_loc_button).performClick();

		// The toast shows the fix placed in setup.
		assertEquals("Your Location is - \nLat: 17.4005\nLong: 78.4805", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withProvidersOffTheScreenAsksToEnableThemAndTheButtonOpensLocationSettings() {
		// With both providers off, GPSTracker reads no location and isGPSNetworkEnabled returns
		// false.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		start();
		assertTrue(ShadowToast.showedToast("Please enable Network and GPS"));

		home.findViewById(R.id.geo_loc_button).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// This is the positive button of GPSTracker.showSettingsAlert, which starts the location
		// source settings; idling lets the click's work run.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void rotationKeepsTabDepthListSubtitleAndCityWithoutFetchingAgain() {
		start();
		clickRow(1);
		checkTab(R.id.bus_routes_button);
		clickRow(0);
		// Each load shows one progress dialog, so an unchanged dialog count after recreate shows
		// that the state was restored without fetching.
		int loads = ShadowDialog.getShownDialogs().size();

		home = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(loads, ShadowDialog.getShownDialogs().size());
		assertEquals(R.id.bus_routes_button,
				((RadioGroup) home.findViewById(R.id.bus_stage_route_button_group)).getCheckedRadioButtonId());
		// Depth 1 means one route was opened from the routes tab.
		assertEquals(1, home.getRowSelectionDepthCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.button_back).getVisibility());
		assertEquals(Arrays.asList("Central Station", "Market Square", "Park Road, North"), items());
		assertEquals("Bus Stops for Bus Route \"Central Station - Park Road, North\"", screenText(R.id.txt_screen_sub_title));
		assertEquals("Rivertown", screenText(R.id.cityFlyoutButton));

		home.findViewById(R.id.button_back).performClick();
		awaitLoad();
		assertEquals(Arrays.asList("5K", "10H", "49M"), items());
		checkTab(R.id.bus_stages_button);
		assertEquals(5, items().size());

		// Opening Market Square and then 10H on the stages tab checks that a depth-2 list also
		// survives a recreate.
		clickRow(1);
		clickRow(1);
		home = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("University", "Central Station", "Market Square", "Airport"), items());
		assertEquals("Bus Stops for Bus Route \"University - Airport\"", screenText(R.id.txt_screen_sub_title));
	}

	@Test
	public void rotationAfterAFromToSearchKeepsTheRoutesFound() {
		start();
		checkTab(R.id.bus_stages_fromto);
		((TextView) home.findViewById(R.id.search_route_stage_from)).setText("Central Station");
		((TextView) home.findViewById(R.id.search_route_stage_to)).setText("University");
		home.findViewById(R.id.button_search).performClick();
		awaitLoad();

		home = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("10H"), items());
		// The from/to search bar must stay visible after recreate, along with the routes found.
		assertEquals(View.VISIBLE, home.findViewById(R.id.from_to_search_bar).getVisibility());
	}

	private void start() {
		// setup() runs create, start and resume, and the first load begins there, so start() waits
		// for it.
		controller = Robolectric.buildActivity(OneFiveNineBusRouteHome.class).setup();
		home = controller.get();
		awaitLoad();
	}

	/** The screen's loads run on a background thread; each shows the progress dialog until done. */
	private void awaitLoad() {
		// At most 500 rounds of 10 ms, about five seconds, before the test fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog progress = ShadowDialog.getLatestDialog();
			// The latest dialog is the load's progress dialog, and the load is done once it stops
			// showing. A null dialog means no load has shown one yet, so the loop keeps waiting.
			if (progress != null && !progress.isShowing()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("The load did not finish");
	}

	private void checkTab(int tabId) {
		home.findViewById(tabId).performClick();
		// Switching to the from/to tab is treated as starting no load, so there is nothing to wait
		// for.
		if (tabId != R.id.bus_stages_fromto) {
			awaitLoad();
		}
	}

	private void clickRow(int position) {
		ListView list = home.findViewById(R.id.list);
		// performItemClick calls the list's item listener as a tap would, with a row view built by
		// row().
		list.performItemClick(row(position), position, 0);
		awaitLoad();
	}

	private View row(int position) {
		ListView list = home.findViewById(R.id.list);
		// A new view from the list's own adapter, which includes the footer; the last position is
		// the footer row.
		return list.getAdapter().getView(position, null, list);
	}

	private List<String> items() {
		ListView list = home.findViewById(R.id.list);
		// The wrapped adapter holds only the data items, without the footer.
		return names(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
	}

	private static List<String> names(Adapter adapter) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// String.valueOf gives each item's toString; for a CityVO that is the city name.
			names.add(String.valueOf(adapter.getItem(i)));
		}
		return names;
	}

	private String screenText(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}
}
