package com.app.onefivenine.service.intrface;

import com.app.onefivenine.service.OneFiveNineServiceException;
import com.app.onefivenine.vo.CityVO;
import com.app.onefivenine.vo.RouteVO;
import com.app.onefivenine.vo.StageVO;

import java.util.List;

/**
 * General Service for Bus and related searches.
 */
public interface BusRouteFinder extends BaseService {
    /**
     * Get All the Cities.
     */
    List<CityVO> findAllCities();

    /**
     * Find the Bus Routes for this City and location.
     */
    List<RouteVO> findBusRoutes(final CityVO city, final double latitude, final double longitude)
        throws OneFiveNineServiceException;

    /**
     * Find the Bus Routes between two stages.
     */
    List<RouteVO> findBusRoutesBetweenStages(final String fromStageId, final String toStageId)
        throws OneFiveNineServiceException;

    /**
     * Find BusRoutes Passing by this stage.
     */
    List<RouteVO> findBusRoutesPassingBy(final String stageId) throws OneFiveNineServiceException;

    /**
     * Find the Bus Stages for this City and location.
     */
    List<StageVO> findBusStages(final CityVO city, final double latitude, final double longitude)
        throws OneFiveNineServiceException;

    /**
     * Find the Bus Stages for Route by RouteId.
     */
    List<StageVO> findBusStagesForRoute(final String routeId)
        throws OneFiveNineServiceException;

    /**
     * Find the nearest stages to this location, for this city.
     */
    List<StageVO> findNearByStages(final CityVO city, final double latitude, final double longitude)
        throws OneFiveNineServiceException;

    /**
     * Find the Nearest Cities of this location.
     */
    List<CityVO> findNearestCity(final double latitude, final double longitude)
        throws OneFiveNineServiceException;
}
