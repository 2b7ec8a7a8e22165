/*
 * Callbacks for a native ad inserted at, or replacing one at, a list position.
 */
package brimeren;

public interface AdListener {
    void onAdInserted(int positionInList, org.lorvaria.mediation.openapi.NativeAd nativeAd);
    void onAdReplaced(int positionInList, org.lorvaria.mediation.openapi.NativeAd nativeAd);

}
