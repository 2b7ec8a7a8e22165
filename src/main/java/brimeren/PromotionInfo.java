/*
 * Models one promotion banner, either parsed from a server JSON object or built locally by the
 * Companion. isValid decides whether a banner may be shown by checking its operation type, link,
 * publish window and, for UGC banners, the host callback. performAction handles a tap by
 * operationType: it shows a dialog, opens a deep link, opens a web page, or opens an Instagram
 * profile. Debug logging is set once, when the class loads, from PromotionHooks.
 */
package brimeren;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fennomex.camera.lite.AppContextHolder;
import com.fennomex.camera.lite.business.R;
import com.fennomex.camera.lite.utils.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import kotlin.text.StringsKt;

public final class PromotionInfo implements Serializable {

    public static final Companion Companion = new Companion();

    /**
     * Copied once when the class loads, so changing the hook afterwards has no effect here; when
     * it is false, TAG is the empty string.
     */
    private static final boolean debugEnabled;

    private static final String TAG;

    private Integer bannerId;
    private String title;
    private String bannerUrl;
    private String icon;
    private String language;
    private String description;
    private Integer operationType;
    private String link;
    private String buttonText;
    private Long publishStart;
    private Long publishEnd;
    private boolean supportUgc;

    public static final int getTypeDialog() {
        return TYPE_DIALOG;
    }
    public static final int getTypeLink() {
        return TYPE_LINK;
    }

    /**
     * Operation type codes. isValid accepts any value from 0 to 5, but performAction acts only on
     * 0, 1, 2 and 5; for 3 and 4 it returns without doing anything.
     */
    private static final int TYPE_DIALOG;
    private static int TYPE_LINK;
    private static int TYPE_PAGE;
    private static int TYPE_INSTAGRAM;

    static {
        TYPE_DIALOG = 0;
        TYPE_LINK = 1;
        TYPE_PAGE = 2;
        TYPE_INSTAGRAM = 5;
        debugEnabled = PromotionHooks.Companion.isDebugEnabled();
        TAG = debugEnabled ? PromotionInfo.class.getSimpleName() : "";
    }

    /**
     * A null object leaves every field null and supportUgc false. For a non-null object, the opt
     * calls fill defaults for missing keys: 0 for numbers and "" for strings. A missing
     * operationType therefore becomes 0 (the dialog type), and missing publish times become 0 and
     * 0, which isInShowTime rejects because the start is not before the end. Server keys differ
     * from field names: bannerActivityId goes to bannerId and des goes to description.
     */
    public PromotionInfo(JSONObject promotion) {
        Integer supportUgcCode = null;
        this.bannerId = promotion != null ? promotion.optInt("bannerActivityId") : null;
        this.title = promotion != null ? promotion.optString("title") : null;
        this.bannerUrl = promotion != null ? promotion.optString("bannerUrl") : null;
        this.icon = promotion != null ? promotion.optString("icon") : null;
        this.language = promotion != null ? promotion.optString("language") : null;
        this.description = promotion != null ? promotion.optString("des") : null;
        this.operationType = promotion != null ? promotion.optInt("operationType") : null;
        this.link = promotion != null ? promotion.optString("link") : null;
        this.buttonText = promotion != null ? promotion.optString("buttonText") : null;
        this.publishStart = promotion != null ? promotion.optLong("publishStart") : null;
        this.publishEnd = promotion != null ? promotion.optLong("publishEnd") : null;
        if (promotion != null) {
            supportUgcCode = promotion.optInt("supportUGC");
        }
        // Only supportUGC == 2 marks a banner as UGC; 1, 0 or a missing key give false.
        this.supportUgc = supportUgcCode != null && supportUgcCode.intValue() == 2;
    }

    public final Integer getBannerId() {
        return this.bannerId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public final String getBannerUrl() {
        return this.bannerUrl;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public final Integer getOperationType() {
        return this.operationType;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final String getLink() {
        return this.link;
    }

    public final String getButtonText() {
        return this.buttonText;
    }

    public final void setSupportUgc(boolean supportUgc) {
        this.supportUgc = supportUgc;
    }

    public final boolean isSupportUgc() {
        return this.supportUgc;
    }

    /**
     * Used by the Companion factories to start from all-null fields, which leaves the publish
     * window unset.
     */
    private PromotionInfo() {
        this((JSONObject) null);
    }

    /**
     * Checks run in this order and stop at the first failure: operationType present and within
     * 0..5, link non-empty, now inside the publish window, then the UGC gate. For example,
     * operationType 6 fails here even with a valid link.
     */
    public final boolean isValid() {
        Integer operationType = this.operationType;
        if (operationType == null) {
            if (debugEnabled) {
                Log.d(TAG, "operationType 不能为空");
            }
            return false;
        } else if (operationType.intValue() < 0) {
            if (debugEnabled) {
                Log.d(TAG, "operationType 无效区间");
            }
            return false;
        } else {
            if (operationType.intValue() > 5) {
                if (debugEnabled) {
                    Log.d(TAG, "operationType 无效区间");
                }
                return false;
            } else if (TextUtils.isEmpty(this.link)) {
                if (debugEnabled) {
                    Log.d(TAG, "link 不能为空");
                }
                return false;
            } else if (!isInShowTime()) {
                if (debugEnabled) {
                    Log.d(TAG, "not  showTime startTime:" + this.publishStart + "  endTime:" + this.publishEnd);
                }
                return false;
            } else if (!this.supportUgc) {
                return true;
            } else {
                PromotionCallback callback = PromotionHooks.Companion.getCallback();
                // A UGC banner is shown only when a callback is registered and it returns true;
                // with no callback it is hidden.
                return callback != null ? callback.shouldShow() : false;
            }
        }
    }

    /**
     * Publish times are compared with the current time in epoch seconds. If either bound is null
     * the banner is always in time, and a start that is not before the end is never in time. Both
     * ends count as inside: with start 100, end 200 and now 200, the result is true.
     */
    private final boolean isInShowTime() {
        if (this.publishStart == null || this.publishEnd == null) {
            return true;
        }
        if (this.publishStart.longValue() >= this.publishEnd.longValue()) {
            return false;
        }
        if (this.publishStart.longValue() > System.currentTimeMillis() / 1000) {
            return false;
        }
        if (this.publishEnd.longValue() < System.currentTimeMillis() / 1000) {
            return false;
        }
        return true;
    }

    /**
     * A null or unrecognised operationType falls through every branch and does nothing.
     */
    public final void performAction(Context context, String from) {
        Integer operationType = this.operationType;
        if (operationType == null || operationType.intValue() != TYPE_DIALOG) {
            if (operationType == null || operationType.intValue() != TYPE_LINK) {
                if (operationType == null || operationType.intValue() != TYPE_PAGE) {
                    if (operationType != null && operationType.intValue() == TYPE_INSTAGRAM) {
                        // The link must start with one of SocialUtils' Instagram prefixes and end
                        // with "/". Otherwise no username is found and the tap does nothing.
                        String instagramUsername = SocialUtils.extractInstagramUsername(this.link);
                        if (!TextUtils.isEmpty(instagramUsername)) {
                            SocialUtils.openInstagramProfile(context, instagramUsername);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // TYPE_PAGE opens the link in a web page titled with this banner's title.
                ActivityNavigator.INSTANCE.openWebPage(context, this.title, this.link);
            } else if (TextUtils.isEmpty(from)) {
                DeepLinkHelper.Companion.openDeepLink(this.link, context);
            } else {
                // Append the source as a "from" query parameter
                String fromQuery = StringsKt.endsWith(this.link, "?", false) ? "from=" + from : TextUtils.isEmpty(Uri.parse(this.link).getQuery()) ? "?from=" + from : "&from=" + from;
                DeepLinkHelper.Companion.openDeepLink(this.link + fromQuery, context);
            }
        } else {
            // TYPE_DIALOG shows the description, with the link passed to the dialog.
            PromotionDialog.Companion.show(context, this.description, this.link);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds a dialog-type tutorial banner that uses the same string for title and
         * description. Its publish times stay null, so isInShowTime always accepts it, and UGC is
         * off, so isValid does not consult the callback.
         */
        public final PromotionInfo createTutorialPromotion() {
            PromotionInfo promotionInfo = new PromotionInfo();
            promotionInfo.setTitle(ResUtils.getString(R.string.tutorial_title));
            promotionInfo.setDescription(ResUtils.getString(R.string.tutorial_title));
            promotionInfo.setBannerUrl(FileUtils.getResourceUri(AppContextHolder.getContext(), R.drawable.a_logo_home_banner_bg).toString());
            promotionInfo.setLink("http://static.example/common/soloapk/Tutorial_ZH_CN.html");
            promotionInfo.setSupportUgc(false);
            promotionInfo.setOperationType(Integer.valueOf(PromotionInfo.getTypeDialog()));
            return promotionInfo;
        }

        /**
         * Returns four deep-link banners in a fixed order: popular, challenge, collage, plane.
         * Their publish times are null. Only challenge is marked UGC, so if it is passed through
         * isValid it depends on the host callback.
         */
        public final List<PromotionInfo> createDefaultPromotions() {
            List<PromotionInfo> promotions = new ArrayList<>();
            PromotionInfo popular = new PromotionInfo();
            popular.setTitle("popular");
            popular.setDescription("# Popular");
            popular.setBannerUrl(FileUtils.getResourceUri(AppContextHolder.getContext(), R.drawable.feed_tag_popular_icon).toString());
            // Each link uses the xapplink scheme with DeepLinkHelper.AUTHORITY; performAction
            // passes it to DeepLinkHelper because the type is TYPE_LINK.
            popular.setLink("xapplink://" + DeepLinkHelper.AUTHORITY + "/store?type=800000&classify=8001&topic=162");
            popular.setSupportUgc(false);
            popular.setOperationType(Integer.valueOf(PromotionInfo.getTypeLink()));
            promotions.add(popular);
            PromotionInfo challenge = new PromotionInfo();
            challenge.setTitle("challenge");
            challenge.setDescription("# Challenge");
            challenge.setBannerUrl(FileUtils.getResourceUri(AppContextHolder.getContext(), R.drawable.feed_tag_sqaure_icon).toString());
            challenge.setLink("xapplink://" + DeepLinkHelper.AUTHORITY + "/square_main");
            challenge.setSupportUgc(true);
            challenge.setOperationType(Integer.valueOf(PromotionInfo.getTypeLink()));
            promotions.add(challenge);
            PromotionInfo collage = new PromotionInfo();
            collage.setTitle("collage");
            collage.setDescription("# Collage");
            collage.setBannerUrl(FileUtils.getResourceUri(AppContextHolder.getContext(), R.drawable.feed_tag_collage_icon).toString());
            collage.setLink("xapplink://" + DeepLinkHelper.AUTHORITY + "/collage");
            collage.setSupportUgc(false);
            collage.setOperationType(Integer.valueOf(PromotionInfo.getTypeLink()));
            promotions.add(collage);
            PromotionInfo plane = new PromotionInfo();
            plane.setTitle("plane");
            plane.setDescription("# Plane");
            plane.setBannerUrl(FileUtils.getResourceUri(AppContextHolder.getContext(), R.drawable.feed_tag_plane_icon).toString());
            plane.setLink("xapplink://" + DeepLinkHelper.AUTHORITY + "/store?type=800000&classify=8002&topic=11");
            plane.setSupportUgc(false);
            plane.setOperationType(Integer.valueOf(PromotionInfo.getTypeLink()));
            promotions.add(plane);
            return promotions;
        }
    }
}
