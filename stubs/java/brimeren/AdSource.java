/*
 * Stand-in for one ad network behind the ad mediation SDK, as a splash listener's
 * onSourceFailed names it. The stand-in serves its ads itself, so no source ever fails.
 */
package brimeren;

public final class AdSource {
    private AdSource() {
    }
}
