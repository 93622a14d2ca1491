package com.app.onefivenine.service.impl;

import com.app.onefivenine.service.intrface.BaseService;

public class BaseServiceImpl implements BaseService {

    /**
     * Every service request is built on this single endpoint; parameters select the operation.
     * The system property onefivenine.baseUrl, when set, points it at another server.
     */
    protected String getBaseURL() {
        return System.getProperty("onefivenine.baseUrl", "https://www.transit.example/mobileApi.do");
    }

}
