package com.app.onefivenine.service.intrface;

/**
 * City Finder Interface. Service for City Operation.
 */
public interface CityFinder {

}
