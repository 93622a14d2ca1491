package com.app.onefivenine.vo;

import java.io.Serializable;

/**
 * This is Base VO class for all VO's in the Project.
 */
public class BaseVO implements Serializable {

    // Marker class for all the VO's in project, making them serializable.
    
}
