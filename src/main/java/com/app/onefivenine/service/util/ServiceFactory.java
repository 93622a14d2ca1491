package com.app.onefivenine.service.util;

import com.app.onefivenine.service.impl.BaseServiceImpl;
import com.app.onefivenine.service.impl.BusRouteFinderService;
import com.app.onefivenine.service.intrface.BaseService;
import com.app.onefivenine.service.intrface.BusRouteFinder;

/**
 * Service Factory Locator. Responsible to find the service for Service Name.
 */
public class ServiceFactory {

	/**
	 * BUS ROUTE SEARCH SERVICE NAME.
	 */
	public static final String BUS_ROUTE_SEARCH_SERVICE = "BUS_ROUTE_SEARCH_SERVICE";

	/**
	 * Both services are created once when the class loads, and every caller shares the same
	 * instances.
	 */
	private static BaseService basicService = new BaseServiceImpl();
	private static BusRouteFinder busRouteFinderService = new BusRouteFinderService();

	/**
	 * Returns the service for the given key, or the basic service for any other key.
	 */
	public static BaseService getService(final String aServiceKey) {
		// The constant is compared first, so a null key falls through to the basic service instead
		// of throwing.
		if (BUS_ROUTE_SEARCH_SERVICE.equals(aServiceKey)) {
			return busRouteFinderService;
		}
		// JUST RETURN BASIC 
		return basicService;

	}

	/**
	 * This gives typed access to the same instance that getService(BUS_ROUTE_SEARCH_SERVICE)
	 * returns.
	 */
	public static final BusRouteFinder getBusRouteService() {
		return busRouteFinderService;
	}
}
