/*
 * Immutable description of one sticker topic: its id, display name, author, icon and banner, plus
 * the stickers it holds. The four string fields are rejected when null at construction, while the
 * sticker list is stored as given.
 */
package brimeren;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class StickerGroup {

    private  final String classifyName;
    private  final String author;
    private  final String icon;
    private  final String banner;
    private  final int topicId;
    private  final List<StickerInfo> stickers;

    public final int getTopicId() {
        return this.topicId;
    }

    public final String getClassifyName() {
        return this.classifyName;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getBanner() {
        return this.banner;
    }

    public final List<StickerInfo> getStickers() {
        return this.stickers;
    }

    /**
     * topicId comes first here, unlike in the field order. The list reference is kept without a
     * null check, so getStickers may return null and shows later changes the caller makes to that
     * list.
     */
    public StickerGroup(int topicId, String classifyName, String author, String icon, String banner, List<StickerInfo> stickers) {

        super();
        Intrinsics.checkNotNullParameter(classifyName, "classifyName");
        Intrinsics.checkNotNullParameter(author, "author");
        Intrinsics.checkNotNullParameter(icon, "icon");
        Intrinsics.checkNotNullParameter(banner, "banner");
        this.topicId = topicId;
        this.classifyName = classifyName;
        this.author = author;
        this.icon = icon;
        this.banner = banner;
        this.stickers = stickers;
    }


}
