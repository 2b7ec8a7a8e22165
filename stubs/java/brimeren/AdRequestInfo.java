/*
 * Stand-in for the ad mediation SDK's description of one request: the unit asked, the placement
 * and the ad source that serves it.
 */
package brimeren;

public final class AdRequestInfo {
    private final String unitId;
    private final String adPlacementId;
    private final String sourceType;
    private final String source;

    public AdRequestInfo(String unitId, String adPlacementId, String sourceType, String source) {
        this.unitId = unitId;
        this.adPlacementId = adPlacementId;
        this.sourceType = sourceType;
        this.source = source;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getAdPlacementId() {
        return adPlacementId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSource() {
        return source;
    }
}
