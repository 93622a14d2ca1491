/*
 * Points BusRouteFinderService at a BodyServer through the onefivenine.baseUrl property and feeds
 * it raw bodies keyed by the method parameter, to pin down how answers are parsed. Entries are
 * quoted strings of ~-separated fields, and a list may end with a trailing comma. Empty bodies
 * give empty lists. A failed request (a 404 when no body is set) or an entry without fields raises
 * OneFiveNineServiceException. The last test calls AdvancedRestClient directly to see the verb and
 * query it sends.
 */
package com.app.onefivenine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.app.onefivenine.BodyServer;
import com.app.onefivenine.service.impl.BusRouteFinderService;
import com.app.onefivenine.vo.CityVO;
import com.app.onefivenine.vo.RouteVO;
import com.app.onefivenine.vo.StageVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The parsing rules of BusRouteFinderService and the query AdvancedRestClient builds, against a
 * server that answers with the bodies each test gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class BusRouteFinderServiceTest {

    private BodyServer server;
    private BusRouteFinderService service = new BusRouteFinderService();
    private CityVO city = new CityVO();

    @Before
    public void startServer() throws Exception {
        server = new BodyServer();
        System.setProperty("onefivenine.baseUrl", server.url());
        city.setCityId("1");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("onefivenine.baseUrl");
    }

    @Test
    public void stagesKeepCommasInNamesAndTakeDistanceFieldsOnlyWhenGiven() throws Throwable {
        // The first entry has id, name, distance and direction, and its name holds a comma that
        // must not split the entry. The second entry has only an id and a name.
        server.bodies.put("getcityBusStages", "[\"7~Gate, East~2.5~North\",\"8~Pier\",]\n");

        List<StageVO> stages = service.findBusStages(city, 1.5, 2.5);

        assertEquals(2, stages.size());
        assertEquals("7", stages.get(0).getStageId());
        assertEquals("Gate, East", stages.get(0).getStageName());
        assertEquals("2.5", stages.get(0).getDistanceFromCurrentLoc());
        assertEquals("North", stages.get(0).getDistanceDirectionFromCurrentLoc());
        assertEquals("Pier", stages.get(1).getStageName());
        // Missing distance fields read as empty strings, not null.
        assertEquals("", stages.get(1).getDistanceFromCurrentLoc());
        assertEquals("", stages.get(1).getDistanceDirectionFromCurrentLoc());
    }

    @Test
    public void routeFromDropsItsDotPrefixAndStopsOfARouteDropTheirTrailingCharacter() throws Throwable {
        // ".Gate" carries a leading dot that the service removes. Each showBusRoute entry ends
        // with "~" after the name.
        server.bodies.put("getcityBusRoutes", "[\"5K~.Gate~Pier\",\"6~Fort~Gate, East\",]");
        server.bodies.put("showBusRoute", "[\"7~Gate~\",\"8~Pier~\",]");

        List<RouteVO> routes = service.findBusRoutes(city, 0, 0);
        assertEquals("5K", routes.get(0).getRouteId());
        assertEquals("Gate", routes.get(0).getRouteFrom());
        assertEquals("Pier", routes.get(0).getRouteTo());
        assertEquals("Gate, East", routes.get(1).getRouteTo());

        List<StageVO> stops = service.findBusStagesForRoute("5K");
        // The trailing "~" is dropped, leaving "Gate".
        assertEquals("Gate", stops.get(0).getStageName());
        assertEquals("Pier", stops.get(1).getStageName());
        // A second call for the same route gives an equal list.
        assertEquals(stops, service.findBusStagesForRoute("5K"));
        // A stage never equals a route, and no filled route equals an empty RouteVO.
        assertFalse(stops.contains(routes.get(0)));
        assertFalse(routes.contains(new RouteVO()));
    }

    @Test
    public void nearestCitiesComeWithoutBracketsOrInBracesAndNoneGiveAnEmptyList() throws Throwable {
        // Nearest cities come as bare quoted entries with no brackets, with a trailing comma and
        // newline.
        server.bodies.put("nearByCity", "\"2~Hillview\",\"1~Rivertown\",\n");

        List<CityVO> cities = service.findNearestCity(1.0, 2.0);

        assertEquals("Hillview", cities.get(0).getCityName());
        assertEquals("1", cities.get(1).getCityId());

        // The same entries wrapped in braces must parse the same way.
        server.bodies.put("nearByCity", "{\"2~Hillview\",\"1~Rivertown\"}");
        cities = service.findNearestCity(1.0, 2.0);
        assertEquals("2", cities.get(0).getCityId());
        assertEquals("Rivertown", cities.get(1).getCityName());

        server.bodies.put("nearByCity", "");
        assertTrue(service.findNearestCity(1.0, 2.0).isEmpty());
    }

    @Test
    public void emptyAnswersGiveEmptyListsAndFailedOrUnreadableOnesAServiceError() throws Throwable {
        server.bodies.put("getcityBusStages", "");
        // "[]" is an empty list for these methods, just as the empty body above is.
        server.bodies.put("showBusStage", "[]");
        server.bodies.put("nearByBusStage", "[]");
        assertTrue(service.findBusStages(city, 0, 0).isEmpty());
        assertTrue(service.findBusRoutesPassingBy("7").isEmpty());
        assertTrue(service.findNearByStages(city, 0, 0).isEmpty());
        // A null from stage gives an empty list rather than an exception.
        assertTrue(service.findBusRoutesBetweenStages(null, "8").isEmpty());

        // With no bodies every request gets a 404, which must raise the service exception instead
        // of reading as empty.
        server.bodies.clear();
        try {
            service.findBusRoutesPassingBy("7");
            fail("A failed request was taken as no routes");
        } catch (OneFiveNineServiceException expected) {
        }
        try {
            service.findNearByStages(city, 0, 0);
            fail("A failed request was taken as no stages");
        } catch (OneFiveNineServiceException expected) {
        }

        // An entry with no ~ fields cannot be parsed and raises the same exception.
        server.bodies.put("getcityBusStages", "[\"no fields here\",]");
        try {
            service.findBusStages(city, 0, 0);
            fail("An unreadable answer was taken");
        } catch (OneFiveNineServiceException expected) {
        }
    }

    @Test
    public void getSendsEveryParameterWithItsValueEncodedAndPostSendsNone() throws Exception {
        server.bodies.put("echo", "ok");
        // The empty key answers requests that carry no method parameter, such as the POST below,
        // which sends no query.
        server.bodies.put("", "none");
        AdvancedRestClient client = new AdvancedRestClient(server.url());
        client.addParam("method", "echo");
        client.addParam("name", "Park Road, North & Co");

        // A null request method sends a GET.
        client.execute(null);
        assertEquals("GET", server.lastVerb);
        // The parameters are compared as a set so their order does not matter. The value is
        // form-encoded: spaces become +, a comma becomes %2C and & becomes %26.
        assertEquals(new HashSet<>(Arrays.asList("method=echo", "name=Park+Road%2C+North+%26+Co")),
                new HashSet<>(Arrays.asList(server.lastQuery.split("&"))));
        // The body is exactly "ok", so the client adds the trailing newline itself.
        assertEquals("ok\n", client.getResponse());

        client.execute(AdvancedRestClient.RequestMethod.POST);
        assertEquals("POST", server.lastVerb);
        // No query is sent with the POST, so BodyServer looks up the empty key and answers "none".
        assertNull(server.lastQuery);
    }
}
