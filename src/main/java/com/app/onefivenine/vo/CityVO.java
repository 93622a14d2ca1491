package com.app.onefivenine.vo;

/**
 * City served by the BusRouteFinder Service.
 */
public final class CityVO extends BaseVO {

    /**
     * Default Serial Version ID.
     */
    private static final long serialVersionUID = 1L;

    private String            cityId;

    private String            cityName;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityId(final String aCityId) {
        this.cityId = aCityId;
    }

    public void setCityName(final String aCityName) {
        this.cityName = aCityName;
    }

    /**
     * Use the City Name for the String Display.
     */
    public String toString() {
        // ArrayAdapter rows, such as the city flyout's, show this text; the id is never shown.
        return cityName;
    }
}
