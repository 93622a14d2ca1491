package com.app.onefivenine.vo;

/**
 * RouteID VO. Albeit it is only tagged to a RouteId, We have added the to and from fields which
 * makes Route Meaningful.
 */
public final class RouteVO extends BaseVO {

    /**
     * Default Serial Version ID.
     */
    private static final long serialVersionUID = 1L;

    /* BUS Route ID */
    private String            routeId;

    /**
     * The from and to endpoints give the route meaning for display. They play no part in equality.
     */
    private String            routeFrom;

    private String            routeTo;

    public boolean equals(Object object) {
        if (!(object instanceof RouteVO)) {
            return false;
        }

        return this.getRouteId() == null ? ((RouteVO) object).getRouteId() == null
            : this.getRouteId().equals(((RouteVO) object).getRouteId());
    }

    public String getRouteFrom() {
        return routeFrom;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteTo() {
        return routeTo;
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The route id does not contribute to the hash
        result = prime * result;

        return result;
    }

    public void setRouteFrom(final String aRouteFrom) {
        this.routeFrom = aRouteFrom;
    }

    public void setRouteId(final String aRouteId) {
        this.routeId = aRouteId;
    }

    public void setRouteTo(final String aRouteTo) {
        this.routeTo = aRouteTo;
    }

    /**
     * Use the ROUTE ID for the String Display.
     */
    public String toString() {
        // The display text is the raw route id, which is null until setRouteId is called.
        return this.routeId;
    }
}
