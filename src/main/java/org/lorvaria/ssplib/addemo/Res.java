package org.lorvaria.ssplib.addemo;

/**
 * One creative of an ad order: call-to-action text, title (label), description, icon URL and main
 * image URL.
 */
public class Res {

    private String cta;
    private String label;
    private String desc;
    private String icon;
    private String mainUrl;

    public String getCta() {
        return cta;
    }

    public String getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getMainUrl() {
        return mainUrl;
    }
}
