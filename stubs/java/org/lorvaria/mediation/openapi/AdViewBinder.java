/*
 * Stand-in for the ad mediation SDK's view binder: the root view of an ad layout and the ids of
 * its parts (title, text, call to action, icon, ad-choice slot, main image), built with
 * AdViewBinder.Builder and handed to NativeAd.showIn(AdViewBinder) to show an ad in them. Unset
 * ids are 0.
 */
package org.lorvaria.mediation.openapi;

import android.view.View;
import android.view.ViewGroup;

public final class AdViewBinder {
    final ViewGroup root;
    final int titleId;
    final int textId;
    final int callToActionId;
    final int iconId;
    final int adChoiceId;
    final int mediaId;

    private AdViewBinder(Builder builder) {
        root = builder.root;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        iconId = builder.iconId;
        adChoiceId = builder.adChoiceId;
        mediaId = builder.mediaId;
    }

    /** The part of the root with that id, or null when the id is unset or absent. */
    View find(int id) {
        return id == 0 || root == null ? null : root.findViewById(id);
    }

    public static final class Builder {
        private final ViewGroup root;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int iconId;
        private int adChoiceId;
        private int mediaId;

        public Builder(ViewGroup root) {
            this.root = root;
        }

        public Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setTextId(int textId) {
            this.textId = textId;
            return this;
        }

        public Builder setCallToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        /** The slot for the ad-choice mark; a banner ad fills this one view alone. */
        public Builder setAdChoiceId(int adChoiceId) {
            this.adChoiceId = adChoiceId;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public AdViewBinder build() {
            return new AdViewBinder(this);
        }
    }
}
