package com.app.onefivenine.service.intrface;

/**
 * Village Finder Service Interface.
 */
public interface VillageFinder {

}
