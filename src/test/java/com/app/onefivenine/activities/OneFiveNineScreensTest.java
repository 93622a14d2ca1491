/*
 * Starts each screen with Robolectric's buildActivity(...).setup(), then checks what it does on
 * creation or on a tap. The activity shadow records permission requests and started intents
 * without acting on them, so the tests read them back. A permission is granted through the
 * application shadow before the screen is built.
 */
package com.app.onefivenine.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.onefivenine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home screen, the service menu and the tab screen, started as Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class OneFiveNineScreensTest {

	@Test
	public void homeAsksForFineLocationAndAcceptOpensServiceMenu() {
		OneFiveNineHome home = Robolectric.buildActivity(OneFiveNineHome.class).setup().get();

		// The shadow keeps the last permission request; null, as in the next test, means none was
		// made.
		ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
		assertEquals(100, request.requestCode);

		home.findViewById(R.id.accept_button).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(OneFiveNineServiceMenu.class.getName(), started.getComponent().getClassName());
		// Accept also finishes the home screen, while the service menu below stays open after
		// opening the bus screen.
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeDoesNotAskWhenFineLocationIsGranted() {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

		OneFiveNineHome home = Robolectric.buildActivity(OneFiveNineHome.class).setup().get();

		assertNull(shadowOf(home).getLastRequestedPermission());
	}

	@Test
	public void serviceMenuShowsFooterLinkAndBusButtonOpensBusRouteScreen() {
		OneFiveNineServiceMenu menu = Robolectric.buildActivity(OneFiveNineServiceMenu.class).setup().get();

		TextView footer = menu.findViewById(R.id.footer_view);
		assertEquals("Transit Portal WebSite", footer.getText().toString().trim());
		// The footer's web address is carried by a link span, not by the visible text.
		URLSpan[] links = ((Spanned) footer.getText()).getSpans(0, footer.length(), URLSpan.class);
		assertEquals("http://www.transit-portal.example", links[0].getURL());

		menu.findViewById(R.id.busButton).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(OneFiveNineBusRouteHome.class.getName(), started.getComponent().getClassName());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void mainShowsTheTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFiveNineMain.class)
				.putExtra("currTab", "bus");
		OneFiveNineMain main = Robolectric.buildActivity(OneFiveNineMain.class, intent).setup().get();

		Fragment tab = main.getFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(tab instanceof OneFiveNineTab);
		assertTrue(tab.getView() instanceof LinearLayout);
		// The tab's root view sits directly in the activity's content frame, where OneFiveNineMain
		// added it.
		assertSame(main.findViewById(android.R.id.content), tab.getView().getParent());
	}
}
