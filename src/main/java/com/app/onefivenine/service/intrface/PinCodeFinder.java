package com.app.onefivenine.service.intrface;

/**
 * Pincode -> area.
 */
public interface PinCodeFinder {

}
