package org.lorvaria.ssplib.splash.callback;

/**
 * Hears a shown splash ad: shown, clicked, skipped, or its show time ran out.
 */
public interface SplashAdInteractionListener {

    void onAdShow();

    void onAdClick();

    void onAdSkip();

    void onAdTimeOver();
}
