package com.fennomex.camera.lite.model.filter.helper;

import android.content.Context;

import com.fennomex.camera.lite.R;

import brimeren.AberrationFilter;
import brimeren.BaseFilter;
import brimeren.ColorAdjustFilter;
import brimeren.HueFilter;
import brimeren.NeventoFilter;
import brimeren.RedFilter;
import brimeren.SketchFilter;
import brimeren.ToneFilter;
import brimeren.WatermarkFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bundled filter catalogue: the groups the filter lists show, each filter's id, and the GL
 * filter that draws it. Ids are stable because they are stored with photos and sent in stats.
 * <p>
 * Types: 0 draws the filter's own shader code through a ToneFilter, 1 has a filter class of its
 * own, 2 is a beauty filter (the list type 2 shows only these).
 */
public class FilterHelper {
    public static final String GROUP_ORIGINAL = "Original";
    public static final String GROUP_ART = "Art";

    public static final int TYPE_SHADER = 0;
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_BEAUTY = 2;

    /**
     * The unfiltered image; every list starts with it and "no filter" is stored as its id.
     */
    public static final Filter ORIGINAL = new Filter(200000, "Original", "OR", R.drawable.filter_edit_color, TYPE_CLASS, GROUP_ORIGINAL);

    private static final Map<String, List<Filter>> filterMap = new LinkedHashMap<>();
    private static final Map<Integer, String> shaders = new HashMap<>();

    static {
        addGroup(GROUP_ORIGINAL, ORIGINAL);
        addGroup("Hot",
                filter(200058, "Fresh", "F1", TYPE_CLASS, "Hot"),
                shader(200001, "Warm", "W1", "Hot",
                        "rgb = rgb * vec3(1.08, 1.0, 0.88) + vec3(0.03, 0.01, 0.0);"),
                shader(200002, "Vivid", "V1", "Hot",
                        "rgb = mix(vec3(dot(rgb, W)), rgb, 1.35);"),
                shader(200003, "Rose", "R1", "Hot",
                        "rgb = rgb * vec3(1.06, 0.94, 0.98) + vec3(0.04, 0.0, 0.03);"),
                shader(200004, "Sunset", "S1", "Hot",
                        "rgb = mix(rgb, rgb * vec3(1.2, 0.9, 0.7), 0.6); rgb = smoothstep(0.02, 0.98, rgb);"));
        addGroup("Film",
                shader(200010, "Fade", "FA", "Film",
                        "rgb = rgb * 0.82 + vec3(0.1, 0.1, 0.12);"),
                shader(200011, "Cinema", "CI", "Film",
                        "float l = dot(rgb, W); rgb = mix(rgb, mix(vec3(0.0, 0.25, 0.3), vec3(1.0, 0.7, 0.45), l), 0.35);"),
                shader(200012, "Retro", "RE", "Film",
                        "float l = dot(rgb, W); rgb = mix(rgb, vec3(l) * vec3(1.1, 0.95, 0.75), 0.7);"),
                filter(200013, "Nevento", "NE", TYPE_CLASS, "Film"),
                shader(200059, "Nomo", "NO", "Film",
                        "rgb = mix(vec3(dot(rgb, W)), rgb, 0.8); rgb = rgb * vec3(1.05, 1.0, 0.9) * 0.9 + vec3(0.06, 0.05, 0.04);"));
        addGroup("Lomo",
                shader(200018, "Lomo", "LO", "Lomo",
                        "rgb = smoothstep(0.05, 0.95, rgb); rgb *= 1.0 - 0.6 * dot(uv - 0.5, uv - 0.5) * 2.0;"),
                shader(200019, "Cross", "CR", "Lomo",
                        "rgb = vec3(smoothstep(0.0, 1.0, rgb.r), rgb.g * 1.05, rgb.b * 0.8 + 0.12);"),
                shader(200020, "Dark", "DK", "Lomo",
                        "rgb = pow(rgb, vec3(1.3)); rgb *= 1.0 - 0.8 * dot(uv - 0.5, uv - 0.5) * 2.0;"));
        addGroup("Color",
                filter(200026, "Red", "RD", TYPE_CLASS, "Color"),
                filter(200027, "Green", "GR", TYPE_CLASS, "Color"),
                filter(200028, "Blue", "BL", TYPE_CLASS, "Color"),
                filter(200029, "Yellow", "YE", TYPE_CLASS, "Color"),
                filter(200030, "Orange", "OG", TYPE_CLASS, "Color"),
                filter(200031, "Purple", "PU", TYPE_CLASS, "Color"),
                shader(200025, "Mono", "MO", "Color",
                        "rgb = vec3(dot(rgb, W));"));
        List<Filter> sketches = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            sketches.add(filter(200032 + i, "Sketch " + (i + 1), "S10" + (i + 1), TYPE_CLASS, "Sketch"));
        }
        addGroup("Sketch", sketches.toArray(new Filter[0]));
        addGroup("Beauty",
                filter(200050, "Soft", "SO", TYPE_BEAUTY, "Beauty"),
                filter(200051, "Smooth", "SM", TYPE_BEAUTY, "Beauty"));
        addGroup(GROUP_ART,
                filter(200060, "Shift", "SH", TYPE_CLASS, GROUP_ART));
    }

    private static int iconFor(String group) {
        switch (group) {
            case "Hot":
                return R.drawable.filter_edit_hot;
            case "Film":
                return R.drawable.filter_edit_film;
            case "Lomo":
                return R.drawable.filter_edit_lomo;
            case "Sketch":
                return R.drawable.filter_edit_sketch;
            case "Beauty":
                return R.drawable.edit_icon_makeface_filter;
            case GROUP_ART:
                return R.drawable.edit_icon_art_filter;
            default:
                return R.drawable.filter_edit_color;
        }
    }

    private static Filter filter(int id, String name, String shortcut, int type, String group) {
        return new Filter(id, name, shortcut, iconFor(group), type, group);
    }

    /**
     * body works on vec3 rgb (the pixel), vec2 uv (its position) and the luminance weights W.
     */
    private static Filter shader(int id, String name, String shortcut, String group, String body) {
        shaders.put(id, "precision mediump float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
                "void main() {\n" +
                "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "  vec2 uv = textureCoordinate;\n" +
                "  vec3 rgb = color.rgb;\n" +
                "  " + body + "\n" +
                "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
                "}");
        return filter(id, name, shortcut, TYPE_SHADER, group);
    }

    private static void addGroup(String group, Filter... filters) {
        List<Filter> list = new ArrayList<>();
        Collections.addAll(list, filters);
        filterMap.put(group, list);
    }

    /**
     * Every group by name, in list order, including Art. Callers must not change the lists.
     */
    public static Map<String, List<Filter>> getFilterMap() {
        return filterMap;
    }

    /**
     * The group names in display order, Original first. Art is listed only with withArt; every
     * name has a list in getFilterMap.
     */
    public static List<String> getGroupNames(Context context, boolean withArt) {
        List<String> names = new ArrayList<>();
        for (String name : filterMap.keySet()) {
            if (withArt || !GROUP_ART.equals(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Every filter of every group, as a new list the caller may reorder.
     */
    public static List<Filter> getAllFilters() {
        List<Filter> all = new ArrayList<>();
        for (List<Filter> group : filterMap.values()) {
            all.addAll(group);
        }
        return all;
    }

    /**
     * Returns null for an unknown id.
     */
    public static Filter getFilterInfo(int id) {
        for (List<Filter> group : filterMap.values()) {
            for (Filter filter : group) {
                if (filter.id == id) {
                    return filter;
                }
            }
        }
        return null;
    }

    /**
     * Orders filters by id, so a list mixed from several groups reads the same every time.
     */
    public static void sortFilters(List<Filter> filters) {
        Collections.sort(filters, new Comparator<Filter>() {
            @Override
            public int compare(Filter a, Filter b) {
                return Integer.compare(a.id, b.id);
            }
        });
    }

    /**
     * Fills in the shader code of shader filters that have none yet (filters read back from a
     * Parcel come without it), so the list's thumbnails can be drawn.
     */
    public static void prepareFilters(List<Filter> filters) {
        for (Filter filter : filters) {
            if (filter.type == TYPE_SHADER && filter.shaderCode == null) {
                filter.shaderCode = shaders.get(filter.id);
            }
        }
    }

    /**
     * A new GL filter that draws filter, to be used once and destroyed. Null, the original and an
     * unknown id all give the pass-through filter.
     */
    public static BaseFilter createFilter(Context context, Filter filter) {
        if (filter == null) {
            return new BaseFilter();
        }
        switch (filter.id) {
            case 200058:
                return new ColorAdjustFilter(context);
            case 200013:
                return new NeventoFilter(context);
            case 200026:
                return new RedFilter(context);
            case 200027:
            case 200028:
            case 200029:
            case 200030:
            case 200031: {
                HueFilter hueFilter = new HueFilter(context);
                hueFilter.setFilter(filter);
                return hueFilter;
            }
            case 200032:
            case 200033:
            case 200034:
            case 200035:
            case 200036:
            case 200037:
            case 200038:
            case 200039:
                // The sketch shader is chosen through a static name read by the constructor.
                SketchFilter.selectShader(filter.id);
                return new SketchFilter(context);
            case 200050:
            case 200051: {
                WatermarkFilter smoothFilter = new WatermarkFilter(context);
                smoothFilter.setValue(filter.id == 200050 ? 50 : 80);
                return smoothFilter;
            }
            case 200060:
                return new AberrationFilter(context);
            default:
                break;
        }
        if (filter.type == TYPE_SHADER) {
            ToneFilter toneFilter = new ToneFilter(context);
            toneFilter.setFilterInfo(filter);
            return toneFilter;
        }
        return new BaseFilter();
    }
}
