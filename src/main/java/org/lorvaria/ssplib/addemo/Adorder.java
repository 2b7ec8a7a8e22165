package org.lorvaria.ssplib.addemo;

import java.util.List;

/**
 * One ad order of the server's answer: its creatives, what a click does (contentType 0 opens cUrl
 * in the browser, 2 the deep link, 4 downloads the APK of pkgname from downloadUrl) and the tracker
 * URLs sent when it is shown (impTrackers), clicked (clickTrackers) and when its deep link opened
 * (deepLinkTrackers).
 */
public class Adorder {

    private List<Res> res;
    private int contentType;
    private List<String> cUrl;
    private String deepLink;
    private String downloadUrl;
    private String pkgname;
    private List<String> impTrackers;
    private List<String> clickTrackers;
    private List<String> deepLinkTrackers;

    public List<Res> getRes() {
        return res;
    }

    public int getContentType() {
        return contentType;
    }

    public List<String> getcUrl() {
        return cUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPkgname() {
        return pkgname;
    }

    public List<String> getImpTrackers() {
        return impTrackers;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public List<String> getDeepLinkTrackers() {
        return deepLinkTrackers;
    }
}
