/*
 * Holds one bus stage: its id, name and coordinates, plus two distance strings relative to the
 * current location. Two stages are equal when the ids match, with two null ids counting as a
 * match, and both coordinates match under Double.compare. hashCode hashes only the coordinates, so
 * equal stages always get the same hash. toString returns the name, so the string form is the
 * stage name, or null if none is set.
 */
package com.app.onefivenine.vo;

/**
 * Bus Stages Found using BusRouteFinder Service.
 */
public final class StageVO extends BaseVO {

    /**
     * Default Serial Version ID.
     */
    private static final long serialVersionUID = 1L;

    private String            stageId;

    private String            stageName;

    private double            stageLatitude;

    private double            stageLongitude;

    /**
     * Stored as text exactly as set; nothing in this class computes or parses it.
     */
    private String            distanceFromCurrentLoc;

    private String            distanceDirectionFromCurrentLoc;

    public boolean equals(Object object) {
        // Equal stages share the id and the coordinates that hashCode is built from
        if (!(object instanceof StageVO)) {
            return false;
        }
        StageVO stage = (StageVO) object;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, the same rule
        // that doubleToLongBits gives hashCode.
        return (stageId == null ? stage.stageId == null : stageId.equals(stage.stageId))
            && Double.compare(stageLatitude, stage.stageLatitude) == 0
            && Double.compare(stageLongitude, stage.stageLongitude) == 0;
    }

    public String getDistanceDirectionFromCurrentLoc() {
        return this.distanceDirectionFromCurrentLoc;
    }

    public String getDistanceFromCurrentLoc() {
        return this.distanceFromCurrentLoc;
    }

    public String getStageId() {
        return this.stageId;
    }

    public double getStageLatitude() {
        return this.stageLatitude;
    }

    public double getStageLongitude() {
        return this.stageLongitude;
    }

    public String getStageName() {
        return this.stageName;
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The stage id does not contribute to the hash
        result = prime * result;
        long temp;
        temp = Double.doubleToLongBits(stageLatitude);
        // Folds the 64 bits into 32 by XORing the high half into the low half; for example, the
        // bits 0x0000000100000002 give 3.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(stageLongitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public void setDistanceDirectionFromCurrentLoc(final String aDistanceWithDirection) {
        this.distanceDirectionFromCurrentLoc = aDistanceWithDirection;
    }

    public void setDistanceFromCurrentLoc(final String aDistance) {
        this.distanceFromCurrentLoc = aDistance;
    }

    public void setStageId(final String aStageId) {
        this.stageId = aStageId;
    }

    public void setStageLatitude(final double aStageLatitude) {
        this.stageLatitude = aStageLatitude;
    }

    public void setStageLongitude(final double aStageLongitude) {
        this.stageLongitude = aStageLongitude;
    }

    public void setStageName(final String aStageName) {
        this.stageName = aStageName;
    }

    public String toString() {
        return stageName;
    }

}
