/*
 * Serializable value that describes one downloadable sticker; StickerDownloader and its listeners
 * read its URL, id, type, sticker kind and price. Most fields are fixed at construction, which
 * rejects every null string and a null stickerType, while local, filePath and tag can change
 * later. equals, hashCode and toString all cover the same thirteen fields, which is every field
 * except tag.
 */
package brimeren;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class StickerInfo implements Serializable {

   private final String author;

   private final String description;

   private final String downloadUrl;
   /**
    * Can be changed through setFilePath, which also rejects null.
    */
   private String filePath;

   private final String stickerId;
   /**
    * Can be changed through setLocal, and because it takes part in equals and hashCode, changing
    * it changes both.
    */
   private boolean local;

   /**
    * Lets TEXT and CUTOUT_FOREGROUND replace the numeric type with 9007 or 8020 in
    * MaterialTypeResolver and StickerDownloadListener.
    */
   private final StickerType stickerType;


   private final String thumbnailUrl;

   private final String title;
   private final int topicId;
   private final String topicName;
   /**
    * Raw type id; doDownload passes it to ResourceDownloader, and TimedDownloadListener reports it
    * and picks the rollback scene by it without mapping.
    */
   private final int type;

   /**
    * The constructor does not set it, so it starts as null; it is the only field left out of
    * equals, hashCode and toString.
    */
   private String tag;

   /**
    * A value above zero, with credit enabled, makes StickerDownloader charge credits and lets the
    * download listeners roll back that charge on error.
    */
   private int price;

   public final String getStickerId() {
      return this.stickerId;
   }

   public final int getTopicId() {
      return this.topicId;
   }

   public final String getTopicName() {
      return this.topicName;
   }

   public final int getType() {
      return this.type;
   }

   public final String getAuthor() {
      return this.author;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getDescription() {
      return this.description;
   }

   public final String getDownloadUrl() {
      return this.downloadUrl;
   }

   public final String getThumbnailUrl() {
      return this.thumbnailUrl;
   }

   public final void setLocal(boolean local) {
      this.local = local;
   }

   public final void setFilePath(String filePath) {
      // Rejects null, which keeps the non-null rule the constructor applies to filePath.
      Intrinsics.checkNotNullParameter(filePath, "<set-?>");
      this.filePath = filePath;
   }

   public final boolean isLocal() {
      return this.local;
   }

   public final String getFilePath() {
      return this.filePath;
   }

   public final StickerType getStickerType() {
      return this.stickerType;
   }

   public final int getPrice() {
      return price;
   }

   public final String getTag() {
      return tag;
   }

   public final void setTag(String tag) {
       this.tag = tag;
   }

   /**
    * Argument order differs from field order: id comes first, des fills description and isLocal
    * fills local.
    */
   public StickerInfo(String id, int topicId, String topicName, int type, String author, String title, String des, String downloadUrl, String thumbnailUrl, boolean isLocal, String filePath, StickerType stickerType, int price) {

      super();
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(topicName, "topicName");
      Intrinsics.checkNotNullParameter(author, "author");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(des, "des");
      Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
      Intrinsics.checkNotNullParameter(thumbnailUrl, "thumbnailUrl");
      Intrinsics.checkNotNullParameter(filePath, "filePath");
      Intrinsics.checkNotNullParameter(stickerType, "stickerType");
      this.stickerId = id;
      this.topicId = topicId;
      this.topicName = topicName;
      this.type = type;
      this.author = author;
      this.title = title;
      this.description = des;
      this.downloadUrl = downloadUrl;
      this.thumbnailUrl = thumbnailUrl;
      this.local = isLocal;
      this.filePath = filePath;
      this.stickerType = stickerType;
      this.price = price;
   }

   @Override
   public boolean equals(Object other) {
      // The same instance is equal at once; otherwise another StickerInfo is equal only when all
      // thirteen fields match, with strings and stickerType compared by Intrinsics.areEqual, which
      // is null-safe.
      if(this != other) {
         if(other instanceof StickerInfo) {
            StickerInfo info = (StickerInfo)other;
            if(Intrinsics.areEqual(this.stickerId, info.stickerId) && this.topicId == info.topicId && Intrinsics.areEqual(this.topicName, info.topicName) && this.type == info.type && Intrinsics.areEqual(this.author, info.author) && Intrinsics.areEqual(this.title, info.title) && Intrinsics.areEqual(this.description, info.description) && Intrinsics.areEqual(this.downloadUrl, info.downloadUrl) && Intrinsics.areEqual(this.thumbnailUrl, info.thumbnailUrl) && this.local == info.local && Intrinsics.areEqual(this.filePath, info.filePath) && Intrinsics.areEqual(this.stickerType, info.stickerType) && this.price == info.price) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }


   /**
    * setLocal and setFilePath change this hash, so an instance used as a hash key or kept in a
    * hash set has to be removed before such a change and added again after it.
    */
   @Override
   public int hashCode() {
      // Each null reference field adds 0 to the hash.
      String value = this.stickerId;
      int stickerTypeHash = 0;
      int stickerIdHash;
      if(value != null) {
         stickerIdHash = value.hashCode();
      } else {
         stickerIdHash = 0;
      }

      value = this.topicName;
      int topicNameHash;
      if(value != null) {
         topicNameHash = value.hashCode();
      } else {
         topicNameHash = 0;
      }

      value = this.author;
      int authorHash;
      if(value != null) {
         authorHash = value.hashCode();
      } else {
         authorHash = 0;
      }

      value = this.title;
      int titleHash;
      if(value != null) {
         titleHash = value.hashCode();
      } else {
         titleHash = 0;
      }

      value = this.description;
      int descriptionHash;
      if(value != null) {
         descriptionHash = value.hashCode();
      } else {
         descriptionHash = 0;
      }

      value = this.downloadUrl;
      int downloadUrlHash;
      if(value != null) {
         downloadUrlHash = value.hashCode();
      } else {
         downloadUrlHash = 0;
      }

      value = this.thumbnailUrl;
      int thumbnailUrlHash;
      if(value != null) {
         thumbnailUrlHash = value.hashCode();
      } else {
         thumbnailUrlHash = 0;
      }

      // The boolean adds 1 for true and 0 for false.
      int localHash = this.local ? 1 : 0;

      value = this.filePath;
      int filePathHash;
      if(value != null) {
         filePathHash = value.hashCode();
      } else {
         filePathHash = 0;
      }

      StickerType type = this.stickerType;
      if(type != null) {
         stickerTypeHash = type.hashCode();
      }

      // Fields are folded in the same order as equals with h = h * 31 + next; with only two
      // fields, stickerIdHash 1 and topicId 2 would give 1 * 31 + 2 = 33.
      return (((((((((((stickerIdHash * 31 + Integer.hashCode(this.topicId)) * 31 + topicNameHash) * 31 + Integer.hashCode(this.type)) * 31 + authorHash) * 31 + titleHash) * 31 + descriptionHash) * 31 + downloadUrlHash) * 31 + thumbnailUrlHash) * 31 + localHash) * 31 + filePathHash) * 31 + stickerTypeHash) * 31 + Integer.hashCode(this.price);
   }


   @Override
   public String toString() {
      // The labels use the constructor argument names id, des and isLocal rather than the field
      // names, and tag is left out.
      return "StickerInfo(id=" + this.stickerId + ", topicId=" + this.topicId + ", topicName=" + this.topicName + ", type=" + this.type + ", author=" + this.author + ", title=" + this.title + ", des=" + this.description + ", downloadUrl=" + this.downloadUrl + ", thumbnailUrl=" + this.thumbnailUrl + ", isLocal=" + this.local + ", filePath=" + this.filePath + ", stickerType=" + this.stickerType + ", price=" + this.price + ")";
   }
}
