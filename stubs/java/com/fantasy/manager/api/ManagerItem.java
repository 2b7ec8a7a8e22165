/*
 * Stand-in for the consent SDK's consent item: one feature and the data module it uses, as handed
 * to a GdprCallback.
 */
package com.fantasy.manager.api;

public class ManagerItem {

    public final String featureId;
    public final String moduleId;

    public ManagerItem(String featureId, String moduleId) {
        this.featureId = featureId;
        this.moduleId = moduleId;
    }
}
