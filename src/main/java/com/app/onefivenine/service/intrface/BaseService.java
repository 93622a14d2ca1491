package com.app.onefivenine.service.intrface;

/**
 * Base Service Interface.
 */
public interface BaseService {
    // Only marker interface now.
}
