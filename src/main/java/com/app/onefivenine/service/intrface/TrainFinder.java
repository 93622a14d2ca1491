package com.app.onefivenine.service.intrface;

/**
 * Train Finder Service Interface.
 */
public interface TrainFinder {
}
