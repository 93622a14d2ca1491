/*
 * Wraps the remote transit endpoint in seven lookups for cities, stages and routes, each running
 * the same cycle. A lookup creates a fresh AdvancedRestClient on getBaseURL(), adds the method
 * name, the auth code and its own parameters, calls execute with GET, then reads getResponse. The
 * body is not parsed as JSON. It is trimmed, stripped of its outer characters, and split on a
 * quote-comma-quote separator, and each piece is split on "~" into id, name and further fields in
 * fixed positions. Request failures become OneFiveNineServiceException in every lookup except
 * findAllCities, and only the first three lookups also turn parse failures into it.
 */
package com.app.onefivenine.service.impl;

import android.util.Log;

import com.app.onefivenine.service.AdvancedRestClient;
import com.app.onefivenine.service.OneFiveNineServiceException;
import com.app.onefivenine.service.intrface.BusRouteFinder;
import com.app.onefivenine.vo.CityVO;
import com.app.onefivenine.vo.RouteVO;
import com.app.onefivenine.vo.StageVO;

import java.util.ArrayList;
import java.util.List;

public class BusRouteFinderService extends BaseServiceImpl implements BusRouteFinder {

    /**
     * Query keys and the values sent under the method key. Every lookup sends METHOD and
     * AUTH_CODE, so the server learns both the operation and the caller from the query string
     * alone.
     */
    private static final String AUTH_CODE = "authcode";
    private static final String AUTH_CODE_VALUE = "YOUR_AUTH_CODE";
    private static final String METHOD = "method";
    private static final String GET_CITY_BUS_STAGES = "getcityBusStages";
    private static final String CITY_ID = "cityId";
    private static final String GET_CITY_BUS_ROUTES = "getcityBusRoutes";
    private static final String SHOW_BUS_STAGE = "showBusStage";
    private static final String SHOW_BUS_ROUTE = "showBusRoute";
    private static final String SHOW_TWO_BUS_STAGE_ROUTES = "showTwoBusStageRoutes";
    private static final String FROM_STAGE_ID = "frombusStageId";
    private static final String TO_STAGE_ID = "tobusStageId";
    private static final String BUS_ROUTE_ID = "busRouteId";
    private static final String BUS_STAGE_ID = "busStageId";
    private static final String LATITUDE_PARAM = "lat";
    private static final String LONGITUDE_PARAM = "long";
    private static final String NEAR_BY_BUS_STAGE = "nearByBusStage";
    private static final String NEAR_BY_CITY = "nearByCity";
    private static final String GET_ALL_CITYS = "getAllCitys";


    public BusRouteFinderService() {
        super();
    }

    /**
     * Lists a city's stages, with optional distance and direction from the given point.
     * selectedCity is dereferenced for logging before any try block, so a null city throws
     * NullPointerException rather than the service exception.
     */
    @Override
    public List<StageVO> findBusStages(CityVO selectedCity, double latitude, double longitude) throws OneFiveNineServiceException {
        List<StageVO> stageVOlist = new ArrayList<StageVO>();
        Log.d("findBusStages", "Getting bus stages for cityCode.." + selectedCity.getCityId());
        AdvancedRestClient client = new AdvancedRestClient(getBaseURL());
        client.addParam(METHOD, GET_CITY_BUS_STAGES);
        client.addParam(AUTH_CODE, AUTH_CODE_VALUE);
        client.addParam(CITY_ID, selectedCity.getCityId());
        // Coordinates go out as Double.toString text, so 12.97 becomes "12.97", and the client
        // URL-encodes them like any other value.
        client.addParam(LATITUDE_PARAM, "" + latitude);
        client.addParam(LONGITUDE_PARAM, "" + longitude);
        try {
            // Any failure here, including a bad URL or an error status, is logged and rethrown as
            // the service exception with the original message appended.
            client.execute(AdvancedRestClient.RequestMethod.GET);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("findBusStages", "Exception in findBusStages..");
            throw new OneFiveNineServiceException("Exception in findBusStages.." + e.getMessage());
        }
        try {
            String responseStr = client.getResponse();
            Log.d("findBusStages", "Getting bus stages for cityCode..response" + responseStr);
            // The client appends a newline to every line it reads, so trimming is needed before
            // the "" and "[]" checks can match.
            responseStr = responseStr.trim();
            if (!"".equals(responseStr) && !"[]".equals(responseStr)) {
                // Strip the enclosing brackets and stray quotes/commas, then split into "id~name~..." entries
                responseStr = responseStr.substring(1, responseStr.length() - 1).trim();
                if (responseStr.startsWith("\"") || responseStr.startsWith(",")) {
                    responseStr = responseStr.substring(1).trim();
                }
                // Example: ["5~Alpha~0.4 km~N","6~Beta",] loses its brackets and then its leading
                // quote. Its trailing comma then removes two characters, the comma and the quote
                // before it, leaving 5~Alpha~0.4 km~N","6~Beta.
                if (responseStr.endsWith("}") || responseStr.endsWith(",")) {
                    responseStr = responseStr.substring(0, responseStr.length() - 2).trim();
                }
                // The split pattern is a quote, a comma and a quote, with whitespace allowed
                // around the comma. In the example it yields the entries 5~Alpha~0.4 km~N and
                // 6~Beta.
                String busStages[] = responseStr.split("\"\\s*,\\s*\"");

                int counter = 0;
                for (String busStage : busStages) {
                    // Whitespace around each "~" is consumed by the split. An entry with no "~"
                    // gives a one-element array, and reading index 1 for the log then throws,
                    // which the outer catch turns into the service exception.
                    String[] busStageIdNames = busStage.trim().split("\\s*~\\s*");
                    counter++;
                    Log.d("GetStagesForCity", counter + " Stage Id:" + busStageIdNames[0] + " Stage Name:" + busStageIdNames[1]);
                    StageVO stageVO = new StageVO();
                    stageVO.setStageId(busStageIdNames[0]);
                    stageVO.setStageName(busStageIdNames[1]);
                    // Distance and direction are optional third and fourth fields. In the example,
                    // 6~Beta gets "" for both, so these properties are set even when the server
                    // omits them.
                    if (busStageIdNames.length > 2) {
                        stageVO.setDistanceFromCurrentLoc(busStageIdNames[2]);
                    } else {
                        stageVO.setDistanceFromCurrentLoc("");
                    }
                    if (busStageIdNames.length > 3) {
                        stageVO.setDistanceDirectionFromCurrentLoc(busStageIdNames[3]);
                    } else {
                        stageVO.setDistanceDirectionFromCurrentLoc("");
                    }

                    stageVOlist.add(stageVO);
                }
                Log.d("GetStagesForCity:", "Number of stages found in city: " + stageVOlist.size());
            }
        } catch (Exception e) {
            Log.e("GetStagesForCity:", e.getMessage());
            throw new OneFiveNineServiceException("Exception Get Stages For City:" + e.getMessage());
        }
        return stageVOlist;
    }

    /**
     * Lists a city's routes as id, start and end. selectedCity is read before any try block, so a
     * null city fails with NullPointerException. Each entry needs at least three "~" fields, or
     * the parse fails with the service exception.
     */
    @Override
    public List<RouteVO> findBusRoutes(CityVO selectedCity, double latitude, double longitude) throws OneFiveNineServiceException {
        List<RouteVO> routeVOList = new ArrayList<RouteVO>();
        AdvancedRestClient client = new AdvancedRestClient(getBaseURL());
        client.addParam(METHOD, GET_CITY_BUS_ROUTES);
        client.addParam(AUTH_CODE, AUTH_CODE_VALUE);
        client.addParam(CITY_ID, selectedCity.getCityId());
        client.addParam(LATITUDE_PARAM, "" + latitude);
        client.addParam(LONGITUDE_PARAM, "" + longitude);
        Log.d("findBusRoutes", "Getting bus Routes for cityCode.." + selectedCity.getCityId());
        try {
            client.execute(AdvancedRestClient.RequestMethod.GET);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("findBusRoutes", "Exception in findBusRoutes.." + e.getMessage());
            throw new OneFiveNineServiceException("Exception in findBusRoutes.." + e.getMessage());
        }
        try {
            String responseStr = client.getResponse();
            Log.d("findBusStages", "Getting bus routes for cityCode..response" + responseStr);
            responseStr = responseStr.trim();
            if (!"".equals(responseStr) && !"[]".equals(responseStr)) {
                responseStr = responseStr.substring(1, responseStr.length() - 1).trim();
                // Unlike the stage parser, a single leading "." left after the outer characters
                // are removed is also dropped here.
                if (responseStr.startsWith("\"") || responseStr.startsWith(",") || responseStr.startsWith(".")) {
                    responseStr = responseStr.substring(1).trim();
                }
                if (responseStr.endsWith("}") || responseStr.endsWith(",")) {
                    responseStr = responseStr.substring(0, responseStr.length() - 2).trim();
                }
                String busRoutes[] = responseStr.split("\"\\s*,\\s*\"");

                int counter = 0;
                for (String busRoute : busRoutes) {
                    String[] busRouteIdNames = busRoute.trim().split("\\s*~\\s*");
                    counter++;
                    Log.d("GetRoutesForCity", counter + " Route Id:" + busRouteIdNames[0] + " Route Name:" + busRouteIdNames[1]);
                    // A "." at the start of the start-name field is removed entry by entry; for
                    // example 7~.Town~Depot gives id 7, start Town and end Depot.
                    if (busRouteIdNames[1] != null && busRouteIdNames[1].startsWith(".")) {
                        busRouteIdNames[1] = busRouteIdNames[1].substring(1).trim();
                    }
                    RouteVO routeVO = new RouteVO();
                    routeVO.setRouteId(busRouteIdNames[0]);
                    routeVO.setRouteFrom(busRouteIdNames[1]);
                    routeVO.setRouteTo(busRouteIdNames[2]);
                    routeVOList.add(routeVO);
                }
            }
        } catch (Exception e) {
            Log.e("GetRoutesForCity:", e.getMessage());
            throw new OneFiveNineServiceException("Exception Get Routes For City:" + e.getMessage());
        }
        return routeVOList;
    }

    /**
     * Lists routes linking two stages. If either code is null, the method returns an empty list
     * without sending a request. Both codes are trimmed before being sent as query values.
     */
    @Override
    public List<RouteVO> findBusRoutesBetweenStages(String fromStageCode, String toStageCode) throws OneFiveNineServiceException {
        List<RouteVO> routeVOList = new ArrayList<RouteVO>();
        if (fromStageCode != null && toStageCode != null) {
            AdvancedRestClient client = new AdvancedRestClient(getBaseURL());
            client.addParam(METHOD, SHOW_TWO_BUS_STAGE_ROUTES);
            client.addParam(AUTH_CODE, AUTH_CODE_VALUE);
            client.addParam(FROM_STAGE_ID, fromStageCode.trim());
            client.addParam(TO_STAGE_ID, toStageCode.trim());
            try {
                client.execute(AdvancedRestClient.RequestMethod.GET);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception", "Exception in findBusRoutes b/w Stages..", e);
                throw new OneFiveNineServiceException("Exception in findBusRoutes b/w Stages.." + e.getMessage());
            }
            try {
                String responseStr = client.getResponse();
                responseStr = responseStr.trim();
                if (!"".equals(responseStr) && !"[]".equals(responseStr)) {
                    responseStr = responseStr.substring(1, responseStr.length() - 1).trim();
                    if (responseStr.startsWith("\"") || responseStr.startsWith(",")) {
                        responseStr = responseStr.substring(1).trim();
                    }
                    if (responseStr.endsWith("}") || responseStr.endsWith(",")) {
                        responseStr = responseStr.substring(0, responseStr.length() - 2).trim();
                    }
                    String busRoutes[] = responseStr.split("\"\\s*,\\s*\"");

                    int counter = 0;
                    for (String busRoute : busRoutes) {
                        // Entries use the same id, start and end layout as city routes, but no
                        // leading "." is removed here. Fewer than three fields makes index 2
                        // throw, which the catch below wraps.
                        String[] busRouteIdNames = busRoute.trim().split("\\s*~\\s*");
                        counter++;
                        Log.d("GetRoutesBetween", counter + " Route Id:" + busRouteIdNames[0] + " Route Name:" + busRouteIdNames[1]);
                        RouteVO routeVO = new RouteVO();
                        routeVO.setRouteId(busRouteIdNames[0]);
                        routeVO.setRouteFrom(busRouteIdNames[1]);
                        routeVO.setRouteTo(busRouteIdNames[2]);
                        routeVOList.add(routeVO);
                    }
                }
            } catch (Exception e) {
                Log.e("GetRoutesForCity Failed", e.getMessage());
                throw new OneFiveNineServiceException("Exception Get Routes For City:" + e.getMessage());
            }
        }
        return routeVOList;
    }

    /**
     * Lists routes through one stage. A null code gives an empty list with no request, and the
     * code is sent without trimming. Parsing sits outside any try block, so a malformed entry
     * escapes as a runtime exception instead of the service exception.
     */
    @Override
    public List<RouteVO> findBusRoutesPassingBy(String selectedBusStageCode) throws OneFiveNineServiceException {
        List<RouteVO> routeVOList = new ArrayList<RouteVO>();
        if (selectedBusStageCode != null) {
            AdvancedRestClient client = new AdvancedRestClient(getBaseURL());
            client.addParam(METHOD, SHOW_BUS_STAGE);
            client.addParam(AUTH_CODE, AUTH_CODE_VALUE);
            client.addParam(BUS_STAGE_ID, selectedBusStageCode);
            try {
                client.execute(AdvancedRestClient.RequestMethod.GET);
            } catch (Exception e) {
                e.printStackTrace();
                throw new OneFiveNineServiceException("Exception in findBusRoutesPassingBy.." + e.getMessage());
            }
            String responseStr = client.getResponse();
            responseStr = responseStr.trim();
            if (!"".equals(responseStr) && !"[]".equals(responseStr)) {
                responseStr = responseStr.substring(1, responseStr.length() - 1).trim();
                if (responseStr.startsWith("\"") || responseStr.startsWith(",")) {
                    responseStr = responseStr.substring(1).trim();
                }
                if (responseStr.endsWith("}") || responseStr.endsWith(",")) {
                    responseStr = responseStr.substring(0, responseStr.length() - 2).trim();
                }
                String busRoutes[] = responseStr.split("\"\\s*,\\s*\"");
                for (String busRoute : busRoutes) {
                    busRoute = busRoute.trim();
                    // Fields are read by position: index 0 is the route id, 1 the start and 2 the
                    // end, so every entry needs at least three parts.
                    String[] busRouteIdNames = busRoute.split("\\s*~\\s*");
                    RouteVO routeVO = new RouteVO();
                    routeVO.setRouteFrom(busRouteIdNames[1]);
                    routeVO.setRouteId(busRouteIdNames[0]);
                    routeVO.setRouteTo(busRouteIdNames[2]);
                    routeVOList.add(routeVO);
                }
            }
        }
        return routeVOList;
    }

    /**
     * Lists the stages along a route. A null code gives an empty list with no request, the code is
     * trimmed before sending, and parse failures propagate as runtime exceptions.
     */
    @Override
    public List<StageVO> findBusStagesForRoute(String busRouteCode) throws OneFiveNineServiceException {
        List<StageVO> stagesList = new ArrayList<StageVO>();
        if (busRouteCode != null) {
            AdvancedRestClient client = new AdvancedRestClient(getBaseURL());
            client.addParam(METHOD, SHOW_BUS_ROUTE);
            client.addParam(AUTH_CODE, AUTH_CODE_VALUE);
            client.addParam(BUS_ROUTE_ID, busRouteCode.trim());
            try {
                client.execute(AdvancedRestClient.RequestMethod.GET);
            } catch (Exception e) {
                e.printStackTrace();
                throw new OneFiveNineServiceException("Exception in findBusStagesForRoute.." + e.getMessage());
            }
            String responseStr = client.getResponse();
            responseStr = responseStr.trim();
            if (!"".equals(responseStr) && !"[]".equals(responseStr)) {
                responseStr = responseStr.substring(1, responseStr.length() - 1).trim();
                if (responseStr.startsWith("\"") || responseStr.startsWith(",")) {
                    responseStr = responseStr.substring(1).trim();
                }
                if (responseStr.endsWith("}") || responseStr.endsWith(",")) {
                    responseStr = responseStr.substring(0, responseStr.length() - 2).trim();
                }
                String busStages[] = responseStr.split("\"\\s*,\\s*\"");

                int counter = 0;
                for (String busStage : busStages) {
                    busStage = busStage.trim();
                    // Each entry loses its final character before the "~" split, so 4~Hill" gives
                    // id 4 and name Hill. An empty entry makes substring throw
                    // StringIndexOutOfBoundsException.
                    String[] busStageIdNames = busStage.substring(0, busStage.length() - 1).trim().split("\\s*~\\s*");
                    counter++;
                    Log.d("GetStagesForRoute", counter + " Stage Id:" + busStageIdNames[0] + " Stage Name:" + busStageIdNames[1]);
                    StageVO stageVO = new StageVO();
                    stageVO.setStageId(busStageIdNames[0]);
                    stageVO.setStageName(busStageIdNames[1]);
                    stagesList.add(stageVO);
                }
            }
        }
        return stagesList;
    }

    /**
     * Lists stages near a point within a city, returning only id and name with no distance fields.
     * A null city yields an empty list without a request, and parse failures are not wrapped.
     */
    @Override
    public List<StageVO> findNearByStages(CityVO selectedCity, double latitude, double longitude) throws OneFiveNineServiceException {
        List<StageVO> stagesList = new ArrayList<StageVO>();
        if (selectedCity != null) {
            AdvancedRestClient client = new AdvancedRestClient(getBaseURL());
            client.addParam(METHOD, NEAR_BY_BUS_STAGE);
            client.addParam(AUTH_CODE, AUTH_CODE_VALUE);
            client.addParam(CITY_ID, selectedCity.getCityId());
            client.addParam(LATITUDE_PARAM, "" + latitude);
            client.addParam(LONGITUDE_PARAM, "" + longitude);
            try {
                client.execute(AdvancedRestClient.RequestMethod.GET);
            } catch (Exception e) {
                e.printStackTrace();
                throw new OneFiveNineServiceException("Exception in findNearByStages.." + e.getMessage());
            }
            String responseStr = client.getResponse();
            responseStr = responseStr.trim();
            Log.d("findNearByStages", "Response is... " + responseStr);
            if (!"".equals(responseStr) && !"[]".equals(responseStr)) {
                responseStr = responseStr.substring(1, responseStr.length() - 1).trim();
                if (responseStr.startsWith("\"") || responseStr.startsWith(",")) {
                    responseStr = responseStr.substring(1).trim();
                }
                if (responseStr.endsWith("}") || responseStr.endsWith(",")) {
                    responseStr = responseStr.substring(0, responseStr.length() - 2).trim();
                }
                String busStages[] = responseStr.split("\"\\s*,\\s*\"");
                int counter = 0;
                for (String busStage : busStages) {
                    busStage = busStage.trim();
                    String[] busStageIdNames = busStage.split("\\s*~\\s*");
                    counter++;
                    Log.d("findNearByStages", counter + " Stage Id:" + busStageIdNames[0] + " Stage Name:" + busStageIdNames[1]);
                    StageVO stageVO = new StageVO();
                    stageVO.setStageId(busStageIdNames[0]);
                    stageVO.setStageName(busStageIdNames[1]);
                    stagesList.add(stageVO);
                }
            }
        }
        return stagesList;
    }

    /**
     * Finds cities near a point. Only an empty body returns early; there is no "[]" check here,
     * and parse failures escape as runtime exceptions.
     */
    @Override
    public List<CityVO> findNearestCity(double latitude, double longitude) throws OneFiveNineServiceException {
        List<CityVO> cityList = new ArrayList<CityVO>();
        AdvancedRestClient client = new AdvancedRestClient(getBaseURL());
        client.addParam(METHOD, NEAR_BY_CITY);
        client.addParam(AUTH_CODE, AUTH_CODE_VALUE);
        client.addParam(LATITUDE_PARAM, "" + latitude);
        client.addParam(LONGITUDE_PARAM, "" + longitude);
        try {
            client.execute(AdvancedRestClient.RequestMethod.GET);
        } catch (Exception e) {
            e.printStackTrace();
            throw new OneFiveNineServiceException("Exception in findNearestCity.." + e.getMessage());
        }
        String responseStr = client.getResponse();
        responseStr = responseStr.trim();
        if ("".equals(responseStr)) {
            return cityList;
        }
        // Leading quotes, commas and "{" are removed one by one here, rather than a fixed first
        // and last character, so a "{" and the quote after it both go.
        while (responseStr.startsWith("\"") || responseStr.startsWith(",") || responseStr.startsWith("{")) {
            responseStr = responseStr.substring(1).trim();
        }
        // Example: {"1~Town","2~City"} loses its "{" and quote in the loop above. Since it ends in
        // "}", the quote and the "}" are then removed, leaving 1~Town","2~City.
        if (responseStr.endsWith("}") || responseStr.endsWith(",")) {
            responseStr = responseStr.substring(0, responseStr.length() - 2).trim();
        }
        String cities[] = responseStr.split("\"\\s*,\\s*\"");
        int counter = 0;
        for (String cityString : cities) {
            String cityCodeName[] = cityString.trim().split("\\s*~\\s*");
            // Id and name are trimmed again. An entry without "~" throws when index 1 is read.
            cityCodeName[0] = cityCodeName[0].trim();
            cityCodeName[1] = cityCodeName[1].trim();
            counter++;
            Log.d("findNearestCity", counter + " City Id:" + cityCodeName[0] + " City Name:" + cityCodeName[1]);
            CityVO cityVO = new CityVO();
            cityVO.setCityId(cityCodeName[0]);
            cityVO.setCityName(cityCodeName[1]);
            cityList.add(cityVO);
        }
        return cityList;
    }

    /**
     * Lists every city and declares no checked exception. A failed request is only printed; the
     * client's response then stays at its initial "", so the method returns an empty list.
     */
    @Override
    public List<CityVO> findAllCities() {
        List<CityVO> cityList = new ArrayList<CityVO>();
        AdvancedRestClient client = new AdvancedRestClient(getBaseURL());
        client.addParam(METHOD, GET_ALL_CITYS);
        client.addParam(AUTH_CODE, AUTH_CODE_VALUE);
        try {
            client.execute(AdvancedRestClient.RequestMethod.GET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String responseStr = client.getResponse();
        responseStr = responseStr.trim();
        if (!"".equals(responseStr) && !"[]".equals(responseStr)) {
            responseStr = responseStr.substring(1, responseStr.length() - 1).trim();
            if (responseStr.startsWith("\"") || responseStr.startsWith(",")) {
                responseStr = responseStr.substring(1).trim();
            }
            if (responseStr.endsWith("}") || responseStr.endsWith(",")) {
                responseStr = responseStr.substring(0, responseStr.length() - 2).trim();
            }
            // Entries share the id~name layout of findNearestCity. Parse failures here are not
            // caught and reach the caller as runtime exceptions.
            String cities[] = responseStr.split("\"\\s*,\\s*\"");
            int counter = 0;
            for (String cityString : cities) {
                String cityCodeName[] = cityString.trim().split("\\s*~\\s*");
                cityCodeName[0] = cityCodeName[0].trim();
                cityCodeName[1] = cityCodeName[1].trim();
                counter++;
                Log.d("getAllCitys", counter + " City Id:" + cityCodeName[0] + " City Name:" + cityCodeName[1]);
                CityVO cityVO = new CityVO();
                cityVO.setCityId(cityCodeName[0]);
                cityVO.setCityName(cityCodeName[1]);
                cityList.add(cityVO);
            }
        }
        return cityList;
    }

}
