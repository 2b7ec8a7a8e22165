/*
 * Collects the photo-editing tools and options used in one editing session and sends them as a
 * single analytics event. Callers record choices on the one shared instance: set methods keep the
 * last value, and add methods gather values into sets without duplicates. report turns each field
 * into a string entry of a Bundle and logs it under a fixed event code. It then clears every field
 * through reset, so the next session starts empty. toString lists the same fields for debugging.
 */
package com.fennomex.camera.lite.edit.main;

import android.os.Bundle;

import brimeren.AnalyticsLogger;

import java.util.HashSet;
import java.util.Iterator;

public class PhotoEditStatisUtils {

    /**
     * The holder class, and with it the instance, is initialized when getInstance first reads it.
     */
    private static final class SingletonHolder {
        private static PhotoEditStatisUtils instance = new PhotoEditStatisUtils();
    }

    public static PhotoEditStatisUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Single-valued fields hold the last value set; the HashSet fields are created on the first
     * add and stay null while nothing was added.
     */
    private String fromSource;
    private HashSet<String> effects;
    private String frame;
    private HashSet<String> adjusts;
    private HashSet<String> distortions;
    private String blend;
    private String crop;
    private String blur;
    private HashSet<String> beauty;
    private HashSet<String> makeup;
    private HashSet<String> body;
    private HashSet<String> stickers;
    private String filter;
    private String mirror;
    private String poster;
    private String pip;
    private String artFilter;
    private HashSet<String> texts;
    private String rotation;
    private String watermark;

    private PhotoEditStatisUtils() {
    }


    /**
     * Null fields print as null and sets print in HashSet's bracketed form.
     */
    @Override
    public String toString() {
        return "PhotoEditStatisUtils{" +
                "from_source='" + fromSource + '\'' +
                ", effect=" + effects +
                ", frame='" + frame + '\'' +
                ", adjust=" + adjusts +
                ", distortion=" + distortions +
                ", blend='" + blend + '\'' +
                ", crop='" + crop + '\'' +
                ", blur='" + blur + '\'' +
                ", beauty=" + beauty +
                ", makeup=" + makeup +
                ", body=" + body +
                ", stickers=" + stickers +
                ", filter='" + filter + '\'' +
                ", mirror='" + mirror + '\'' +
                ", poster='" + poster + '\'' +
                ", pip='" + pip + '\'' +
                ", art_filter='" + artFilter + '\'' +
                ", text=" + texts +
                ", rotation='" + rotation + '\'' +
                ", watermark='" + watermark + '\'' +
                '}';
    }

    public void report() {
        // With no effect added, effect_s is reported as "none" instead of being left out.
        ensureEffectsInitialized();

        Bundle bundle = new Bundle();
        String param_from_source = "from_source_s";
        String param_effect = "effect_s";
        String param_frame = "frame_s";
        String param_adjust = "adjust_s";
        String param_distortion = "distortion_s";
        String param_blend = "blend_s";
        String param_crop = "crop_s";
        String param_beauty = "beauty_s";
        String param_makeup = "makeup_s";
        String param_body = "body_s";
        String param_sticker = "sticker_s";
        String param_filter = "filter_s";
        String param_mirror = "mirror_s";
        String param_poster = "poster_s";
        String param_pip = "pip_s";
        String param_blur = "blur_s";
        String param_art_filter = "art_filter_s";
        String param_text = "text_s";
        String param_rotation = "rotation_s";
        String param_watermark = "watermark_s";

        // String fields are put even when null, so those keys are present with a null value; set
        // fields add a key only when non-empty, as putSet decides.
        putString(bundle, param_from_source, fromSource);
        putSet(bundle, param_effect, effects);
        putString(bundle, param_frame, frame);
        putSet(bundle, param_adjust, adjusts);
        putSet(bundle, param_distortion, distortions);
        putString(bundle, param_blend, blend);
        putString(bundle, param_crop, crop);
        putSet(bundle, param_beauty, beauty);
        putSet(bundle, param_makeup, makeup);
        putSet(bundle, param_body, body);
        putSet(bundle, param_sticker, stickers);
        putString(bundle, param_filter, filter);
        putString(bundle, param_mirror, mirror);
        putString(bundle, param_poster, poster);
        putString(bundle, param_pip, pip);
        putString(bundle, param_blur, blur);
        putString(bundle, param_art_filter, artFilter);
        putSet(bundle, param_text, texts);
        putString(bundle, param_rotation, rotation);
        putString(bundle, param_watermark, watermark);
        AnalyticsLogger.logEventByCode(67240309, bundle);

        // A second report straight after this one sends effect_s as "none" and every string key as
        // null.
        reset();
    }

    private void ensureEffectsInitialized() {
        if (effects == null) {
            effects = new HashSet<>();
            effects.add("none");
        }
    }

    /**
     * Can also be called alone to drop a session without logging it.
     */
    public void reset() {
        fromSource = null;
        effects = null;
        frame = null;
        adjusts = null;
        distortions = null;
        blend = null;
        crop = null;
        blur = null;
        beauty = null;
        makeup = null;
        body = null;
        stickers = null;
        filter = null;
        mirror = null;
        poster = null;
        pip = null;
        artFilter = null;
        texts = null;
        rotation = null;
        watermark = null;
    }

    /**
     * Joins the set into one comma-separated string: adjusts {"contrast", "brightness"} becomes
     * "contrast,brightness" or "brightness,contrast", since HashSet order is not insertion order.
     * A null or empty set adds no key.
     */
    private void putSet(Bundle bundle, String key, HashSet<String> set) {
        if (set != null && set.size() > 0) {
            StringBuilder builder = new StringBuilder();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                builder.append(iterator.next());
                // The comma goes in only when another element follows, so there is no trailing
                // separator.
                if (iterator.hasNext()) {
                    builder.append(",");
                }
            }
            putString(bundle, key, builder.toString());
        }
    }

    private void putString(Bundle bundle, String key, String value) {
        bundle.putString(key, value);
    }

    /**
     * Each setter replaces the previous value; passing null clears it.
     */
    public void setBlur(String blur) {
        this.blur = blur;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * Adding a value already present keeps a single entry; once any effect is added, report no
     * longer inserts "none".
     */
    public void addEffect(String e) {
        if (effects == null) {
            effects = new HashSet<>();
        }
        effects.add(e);
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void addAdjust(String adjust) {
        if (adjusts == null) {
            adjusts = new HashSet<>();
        }
        adjusts.add(adjust);
    }

    public void addDistortion(String distortion) {
        if (distortions == null) {
            distortions = new HashSet<>();
        }
        distortions.add(distortion);
    }

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setArtFilter(String artFilter) {
        this.artFilter = artFilter;
    }

    public void addText(String t) {
        if (texts == null) {
            texts = new HashSet<>();
        }
        texts.add(t);
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }


}
