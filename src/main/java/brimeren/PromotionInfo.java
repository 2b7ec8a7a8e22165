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
        String name = debugEnabled ? PromotionInfo.class.getSimpleName() : "";
        TAG = name;
    }

    public PromotionInfo(JSONObject promotion) {
        Integer num = null;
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
            num = promotion.optInt("supportUGC");
        }
        this.supportUgc = (num != null && num.intValue() == 2 ? Boolean.valueOf(true) : Boolean.valueOf(false)).booleanValue();
    }

    public final Integer getBannerId() {
        return this.bannerId;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setBannerUrl(String str) {
        this.bannerUrl = str;
    }

    public final String getBannerUrl() {
        return this.bannerUrl;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setOperationType(Integer num) {
        this.operationType = num;
    }

    public final Integer getOperationType() {
        return this.operationType;
    }

    public final void setLink(String str) {
        this.link = str;
    }

    public final String getLink() {
        return this.link;
    }

    public final String getButtonText() {
        return this.buttonText;
    }

    public final void setSupportUgc(boolean z) {
        this.supportUgc = z;
    }

    public final boolean isSupportUgc() {
        return this.supportUgc;
    }

    private PromotionInfo() {
        this((JSONObject) null);
    }

    public final boolean isValid() {
        Integer num = this.operationType;
        if (num == null) {
            if (debugEnabled) {
                Log.d(TAG, "operationType 不能为空");
            }
            return false;
        } else if (num.intValue() < 0) {
            if (debugEnabled) {
                Log.d(TAG, "operationType 无效区间");
            }
            return false;
        } else {
            Integer num2 = this.operationType;
            if (num2.intValue() > 5) {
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
                PromotionCallback callback2 = PromotionHooks.Companion.getCallback();
                return callback2 != null ? callback2.shouldShow() : false;
            }
        }
    }

    private final boolean isInShowTime() {
        if (this.publishStart == null || this.publishEnd == null) {
            return true;
        }
        Long l = this.publishStart;
        long longValue = l.longValue();
        Long l2 = this.publishEnd;
        if (longValue >= l2.longValue()) {
            return false;
        }
        long longValue2 = this.publishStart.longValue();
        long currentTimeMillis = System.currentTimeMillis();
        long j = (long) 1000;
        if (longValue2 > currentTimeMillis / j) {
            return false;
        }
        if (this.publishEnd.longValue() < System.currentTimeMillis() / j) {
            return false;
        }
        return true;
    }

    public final void performAction(Context context, String str) {
        Integer num = this.operationType;
        int i = TYPE_DIALOG;
        if (num == null || num.intValue() != i) {
            int i2 = TYPE_LINK;
            if (num == null || num.intValue() != i2) {
                int i3 = TYPE_PAGE;
                if (num == null || num.intValue() != i3) {
                    int i4 = TYPE_INSTAGRAM;
                    if (num != null && num.intValue() == i4) {
                        String extractInstagramUsername = SocialUtils.extractInstagramUsername(this.link);
                        if (!TextUtils.isEmpty(extractInstagramUsername)) {
                            SocialUtils.openInstagramProfile(context, extractInstagramUsername);
                            return;
                        }
                        return;
                    }
                    return;
                }
                ActivityNavigator.INSTANCE.openWebPage(context, this.title, this.link);
            } else if (TextUtils.isEmpty(str)) {
                DeepLinkHelper.Companion companion = DeepLinkHelper.Companion;
                String str2 = this.link;
                companion.openDeepLink(str2, context);
            } else {
                String str3 = this.link;
                // Append the source as a "from" query parameter
                String str4 = StringsKt.endsWith(str3, "?", false) ? "from=" + str : TextUtils.isEmpty(Uri.parse(this.link).getQuery()) ? "?from=" + str : "&from=" + str;
                DeepLinkHelper.Companion.openDeepLink(this.link + str4, context);
            }
        } else {
            PromotionDialog.Companion companion = PromotionDialog.Companion;
            String str5 = this.description;
            String str6 = this.link;
            companion.show(context, str5, str6);
        }
    }

    public static final class Companion {
        private Companion() {
        }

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

        public final List<PromotionInfo> createDefaultPromotions() {
            List<PromotionInfo> arrayList = new ArrayList<>();
            PromotionInfo promotionInfo = new PromotionInfo();
            promotionInfo.setTitle("popular");
            promotionInfo.setDescription("# Popular");
            promotionInfo.setBannerUrl(FileUtils.getResourceUri(AppContextHolder.getContext(), R.drawable.feed_tag_popular_icon).toString());
            promotionInfo.setLink("xapplink://" + DeepLinkHelper.AUTHORITY + "/store?type=800000&classify=8001&topic=162");
            promotionInfo.setSupportUgc(false);
            promotionInfo.setOperationType(Integer.valueOf(PromotionInfo.getTypeLink()));
            arrayList.add(promotionInfo);
            PromotionInfo promotionInfo2 = new PromotionInfo();
            promotionInfo2.setTitle("challenge");
            promotionInfo2.setDescription("# Challenge");
            promotionInfo2.setBannerUrl(FileUtils.getResourceUri(AppContextHolder.getContext(), R.drawable.feed_tag_sqaure_icon).toString());
            promotionInfo2.setLink("xapplink://" + DeepLinkHelper.AUTHORITY + "/square_main");
            promotionInfo2.setSupportUgc(true);
            promotionInfo2.setOperationType(Integer.valueOf(PromotionInfo.getTypeLink()));
            arrayList.add(promotionInfo2);
            PromotionInfo promotionInfo3 = new PromotionInfo();
            promotionInfo3.setTitle("collage");
            promotionInfo3.setDescription("# Collage");
            promotionInfo3.setBannerUrl(FileUtils.getResourceUri(AppContextHolder.getContext(), R.drawable.feed_tag_collage_icon).toString());
            promotionInfo3.setLink("xapplink://" + DeepLinkHelper.AUTHORITY + "/collage");
            promotionInfo3.setSupportUgc(false);
            promotionInfo3.setOperationType(Integer.valueOf(PromotionInfo.getTypeLink()));
            arrayList.add(promotionInfo3);
            PromotionInfo promotionInfo4 = new PromotionInfo();
            promotionInfo4.setTitle("plane");
            promotionInfo4.setDescription("# Plane");
            promotionInfo4.setBannerUrl(FileUtils.getResourceUri(AppContextHolder.getContext(), R.drawable.feed_tag_plane_icon).toString());
            promotionInfo4.setLink("xapplink://" + DeepLinkHelper.AUTHORITY + "/store?type=800000&classify=8002&topic=11");
            promotionInfo4.setSupportUgc(false);
            promotionInfo4.setOperationType(Integer.valueOf(PromotionInfo.getTypeLink()));
            arrayList.add(promotionInfo4);
            return arrayList;
        }
    }
}
