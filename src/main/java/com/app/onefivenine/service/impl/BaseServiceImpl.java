package com.app.onefivenine.service.impl;

import com.app.onefivenine.service.intrface.BaseService;

public class BaseServiceImpl implements BaseService {

    /**
     * Every service request is built on this single endpoint; parameters select the operation.
     */
    protected String getBaseURL() {
        return "https://www.transit.example/mobileApi.do";
    }

}
