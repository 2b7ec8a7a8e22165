/*
 * Entry point for downloading store stickers, with credits charged first when needed. download
 * charges by the resolved type id and ends in doDownload, whose StickerDownloadListener saves and
 * reports the file. downloadWithCredit charges by the raw type and ends in doDownloadFree, whose
 * TimedDownloadListener also unzips and checks the file. When a charge is made, the credit
 * listener classes call back into the static downloadDirect or downloadFreeDirect only after the
 * charge succeeds. Both entry points return silently, without calling the callback, when the
 * feature gate blocks the context.
 */
package brimeren;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fennomex.camera.lite.credit.CreditManager;
import kotlin.jvm.internal.Intrinsics;

public final class StickerDownloader {
    
    /**
     * Because this is a compile-time false constant, the debug logs and IllegalStateException
     * branches below do not run while it stays false.
     */
    public static final boolean DEBUG = false;

    /**
     * Single shared instance; the credit listeners pass it to the static bridges below.
     */
    public static final StickerDownloader INSTANCE = new StickerDownloader();

    private StickerDownloader() {
    }

    /**
     * Static bridge that lets CreditAcceptedListener reach the private doDownload once a charge
     * has succeeded.
     */
    public static final void downloadDirect(StickerDownloader downloader, Context context, StickerInfo materialBean,
                                            DownloadCallback callback, String fromSource) {
        downloader.doDownload(context, materialBean, callback, fromSource);
    }

    /**
     * Static bridge that lets CreditRejectedListener reach the private doDownloadFree once a
     * charge has succeeded.
     */
    public static final void downloadFreeDirect(StickerDownloader downloader, Context context, StickerInfo materialBean,
                                                DownloadCallback callback, String fromSource) {
        downloader.doDownloadFree(context, materialBean, callback, fromSource);
    }

    /**
     * 贴纸下载
     */
    public final void download(Context context, final StickerInfo materialBean, final String fromSource,
                                 final DownloadCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        Intrinsics.checkNotNullParameter(callback, "callback");
        
        // A blocked gate ends the call without any callback, so the caller sees neither a start
        // nor an error.
        if (FeatureGateHolder.INSTANCE.getGate().isBlocked(context)) {
            return;
        }
        
        // Charging happens only when credit is enabled and the price is above zero; a price of 0
        // or below goes straight to doDownload.
        if (CreditManager.impl.isCreditEnabled() && materialBean.getPrice() > 0) {
            
            // 计算扣除金币逻辑
            int typeId = MaterialTypeResolver.INSTANCE.resolveTypeId(materialBean);
            // The scene is looked up by the resolved id, so a TEXT sticker is charged under 9007
            // rather than its stored type.
            CreditManager.ConsumeScene consumeScene = CreditManager.impl.getConsumeSceneFor(typeId);
            // consumeForDownload needs an Activity. Any other context downloads without charging, and
            // with DEBUG set the exception is thrown after the download has already been started.
            if (context instanceof Activity) {
                // 消费金币，并下载
                CreditManager.impl.consumeForDownload((Activity) context, consumeScene, new CreditAcceptedListener(callback, context, materialBean, fromSource), fromSource, "download", materialBean.getPrice());
            } else {
                doDownload(context, materialBean, callback, fromSource);
                if (DEBUG) {
                    throw new IllegalStateException("context must be activity");
                }
            }
        } else {
            // 直接下载
            doDownload(context, materialBean, callback, fromSource);
            if (DEBUG) {
                Log.d("StoreExtendDownload", "不启动积分模块直接下载");
            }
        }
    }

    /**
     * A new listener and a new ResourceDownloader are made for each download, and the sticker's
     * own type is passed to the downloader.
     */
    private final void doDownload(final Context context, final StickerInfo materialBean,
                                  final DownloadCallback callback, final String fromSource) {
        final StickerDownloadListener listener = new StickerDownloadListener(callback, context, materialBean, fromSource);
        (new ResourceDownloader(context)).download(materialBean.getDownloadUrl(), materialBean.getStickerId(), materialBean.getType(), listener);
    }

    /**
     * 下载贴纸，可能消耗金币
     */
    public final void downloadWithCredit(Context context, final StickerInfo materialBean,
                                          final String fromSource, final DownloadCallback callback, final boolean withCredit) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(materialBean, "materialBean");
        Intrinsics.checkNotNullParameter(fromSource, "fromSource");
        Intrinsics.checkNotNullParameter(callback, "callback");
        
        if (FeatureGateHolder.INSTANCE.getGate().isBlocked(context)) {
            return;
        }
        
        // The gating is the same as in download, but withCredit decides whether a priced sticker
        // is charged at all.
        if (CreditManager.impl.isCreditEnabled() && materialBean.getPrice() > 0) {
            
            // Here the scene comes from the raw getType() and not from MaterialTypeResolver, so a
            // TEXT sticker is charged under its stored type.
            if (withCredit) {
                // 计算扣除金币逻辑
                CreditManager.ConsumeScene consumeScene = CreditManager.impl.getConsumeSceneFor(materialBean.getType());
                if (context instanceof Activity) {
                    // 消费金币，并下载
                    CreditManager.impl.consumeForDownload((Activity) context, consumeScene, new CreditRejectedListener(callback, context, materialBean, fromSource), fromSource, "download", materialBean.getPrice());
                } else {
                    // A context that is not an Activity cannot be passed to consumeForDownload, so
                    // the download starts with no charge; with DEBUG set, the exception is thrown
                    // only after the download has started.
                    doDownloadFree(context, materialBean, callback, fromSource);
                    if (DEBUG) {
                        throw new IllegalStateException("context must be activity");
                    }
                }
            } else {
                if (DEBUG) {
                    Log.d("StoreExtendDownload", "不消费金币素材直接下载");
                }
                // With withCredit false, a priced sticker is downloaded without any charge.
                doDownloadFree(context, materialBean, callback, fromSource);
            }
        } else {
            // 直接下载
            doDownloadFree(context, materialBean, callback, fromSource);
            if (DEBUG) {
                Log.d("StoreExtendDownload", "不启动积分模块直接下载");
            }
        }
    }

    /**
     * Passes the fixed 1100000 to ResourceDownloader in place of the sticker's type, and uses
     * TimedDownloadListener, which unzips and checks the file before it reports success.
     */
    private final void doDownloadFree(Context context, final StickerInfo materialBean,
                                      final DownloadCallback callback, final String fromSource) {
        final TimedDownloadListener listener = new TimedDownloadListener(callback, context, materialBean, fromSource);
        (new ResourceDownloader(context)).download(materialBean.getDownloadUrl(), materialBean.getStickerId(), 1100000, listener);
    }
}
