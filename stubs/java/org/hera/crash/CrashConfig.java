/*
 * Stand-in for the crash SDK's settings: the report server the app names and the filter it sets.
 * Nothing is uploaded here, so the server is never called.
 */
package org.hera.crash;

public abstract class CrashConfig {

    private CrashFilter crashFilter;

    public abstract String getServerUrl();

    public void setCrashFilter(CrashFilter crashFilter) {
        this.crashFilter = crashFilter;
    }

    public CrashFilter getCrashFilter() {
        return crashFilter;
    }
}
