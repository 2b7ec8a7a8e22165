/*
 * Mutable, serializable record of one store material, built either from explicit values or from a
 * JSON object. The JSON constructor reads each key with optString or optInt and falls back to "0",
 * empty strings or 0 when the object is null. It takes classifyId and classifyName from
 * comma-separated lists parsed in Companion. The four trailing fields get their defaults through
 * the mask constructor. The string setters reject null, but extraInfo and filePath may hold null.
 */
package brimeren;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class StickerMaterial implements Serializable {

   public  static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   private String author;
   private String banner;
   /**
    * Taken from the JSON key "classifyList" by parseFirstId; it is -1 when the chosen part is not
    * an integer.
    */
   private int classifyId;
   /**
    * Taken from the JSON key "threeClassifyName" by parseFirstName.
    */
   private String classifyName;
   private boolean downloaded;
   private int dataSource;
   private String description;
   private String extraInfo;
   private boolean hidden;
   private String filePath;
   private String origin;
   private int price;
   private String preview;
   /**
    * Stored here as a plain int read from the JSON key "stickerType", unlike the StickerType enum
    * used by StickerInfo.
    */
   private int stickerType;
   /**
    * Read from the JSON key "materialTypeId".
    */
   private int topicId;
   private String title;
   /**
    * Read from the JSON key "materialId", and "0" when no JSON object is given.
    */
   private String stickerId;

   /**
    * The eight string arguments from id to classifyName must be non-null, while extraInfo and
    * filePath may be null; a null classifyName is reported under the label topicName.
    */
   public StickerMaterial(String id, int topicId, String title, String des, String author, String preview, String banner, String origin, int classifyId, String classifyName, int stickerType, int price, int dataSource, String extraInfo, boolean hidden, boolean downloaded, String filePath) {
      super();
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(des, "des");
      Intrinsics.checkNotNullParameter(author, "author");
      Intrinsics.checkNotNullParameter(preview, "preview");
      Intrinsics.checkNotNullParameter(banner, "banner");
      Intrinsics.checkNotNullParameter(origin, "origin");
      Intrinsics.checkNotNullParameter(classifyName, "topicName");
      this.stickerId = id;
      this.topicId = topicId;
      this.title = title;
      this.description = des;
      this.author = author;
      this.preview = preview;
      this.banner = banner;
      this.origin = origin;
      this.classifyId = classifyId;
      this.classifyName = classifyName;
      this.stickerType = stickerType;
      this.price = price;
      this.dataSource = dataSource;
      this.extraInfo = extraInfo;
      this.hidden = hidden;
      this.downloaded = downloaded;
      this.filePath = filePath;
   }


   public final String getStickerId() {
      return this.stickerId;
   }


   public final void setTopicId(int topicId) {
      this.topicId = topicId;
   }


   /**
    * Like every string setter below except setExtraInfo, this rejects null and so keeps the
    * constructor's rule.
    */
   public final void setStickerId(String stickerId) {
      Intrinsics.checkNotNullParameter(stickerId, "<set-?>");
      this.stickerId = stickerId;
   }


   public final int getTopicId() {
      return this.topicId;
   }


   public final void setTitle(String title) {
      Intrinsics.checkNotNullParameter(title, "<set-?>");
      this.title = title;
   }


   public final String getTitle() {
      return this.title;
   }


   public final void setDescription(String description) {
      Intrinsics.checkNotNullParameter(description, "<set-?>");
      this.description = description;
   }


   public final String getDescription() {
      return this.description;
   }


   public final void setAuthor(String author) {
      Intrinsics.checkNotNullParameter(author, "<set-?>");
      this.author = author;
   }

   public final String getAuthor() {
      return this.author;
   }

   public final void setPreview(String preview) {
      Intrinsics.checkNotNullParameter(preview, "<set-?>");
      this.preview = preview;
   }

   public final String getPreview() {
      return this.preview;
   }

   public final void setBanner(String banner) {
      Intrinsics.checkNotNullParameter(banner, "<set-?>");
      this.banner = banner;
   }

   public final String getBanner() {
      return this.banner;
   }

   public final void setOrigin(String origin) {
      Intrinsics.checkNotNullParameter(origin, "<set-?>");
      this.origin = origin;
   }

   public final String getOrigin() {
      return this.origin;
   }


   public final void setClassifyId(int classifyId) {
      this.classifyId = classifyId;
   }


   public final void setClassifyName(String classifyName) {
      Intrinsics.checkNotNullParameter(classifyName, "<set-?>");
      this.classifyName = classifyName;
   }

   public final int getClassifyId() {
      return this.classifyId;
   }

   public final String getClassifyName() {
      return this.classifyName;
   }

   public final int getStickerType() {
      return this.stickerType;
   }

   // Applies the default values for the trailing parameters flagged in mask.
   public StickerMaterial(String id, int topicId, String title, String des, String author, String preview, String banner, String origin, int classifyId, String classifyName, int stickerType, int price, int dataSource, String extraInfo, boolean hidden, boolean downloaded, String filePath, int mask, DefaultConstructorMarker marker) {
      // Mask bits 8192, 16384, 32768 and 65536 replace extraInfo, hidden, downloaded and filePath
      // with null, false, false and null, and other bits are ignored; mask 122880 is the sum of
      // all four, so all four take their defaults.
      this(id, topicId, title, des, author, preview, banner, origin, classifyId, classifyName, stickerType, price, dataSource,
              (mask & 8192) != 0 ? (String)null : extraInfo,
              (mask & 16384) != 0 ? false : hidden,
              (mask & 32768) != 0 ? false : downloaded,
              (mask & 65536) != 0 ? (String)null : filePath);
   }


   public final void setPrice(int price) {
      this.price = price;
   }


   /**
    * Unlike the string setters, this accepts null.
    */
   public final void setExtraInfo(String extraInfo) {
      this.extraInfo = extraInfo;
   }


   public final int getPrice() {
      return this.price;
   }


   public final String getExtraInfo() {
      return this.extraInfo;
   }


   /**
    * Also changes what isUnlocked returns, since both read this flag.
    */
   public final void setDownloaded(boolean downloaded) {
      this.downloaded = downloaded;
   }


   public final boolean isDownloaded() {
      return this.downloaded;
   }

   /**
    * A downloaded material is unlocked: every download is recorded as unlocked.
    */
   public final boolean isUnlocked() {
      return this.downloaded;
   }

   public final String getFilePath() {
      return this.filePath;
   }

   public StickerMaterial(JSONObject jsonObject) {
      // Each string key falls back to "" (the id to "0") when the object is null or optString
      // gives null, and each int falls back to 0. Mask 122880 then sets extraInfo and filePath to
      // null and hidden and downloaded to false. For example,
      // {"materialId":"7","classifyList":"3,5,9"} gives id "7" and classifyId 5, and an empty
      // classifyList gives -1.
      this(jsonObject == null?"0":(jsonObject.optString("materialId") == null?"0":jsonObject.optString("materialId")),jsonObject == null?0:jsonObject.optInt("materialTypeId"),jsonObject == null?"":(jsonObject.optString("title") == null?"":jsonObject.optString("title")),jsonObject == null?"":(jsonObject.optString("des") == null?"":jsonObject.optString("des")),jsonObject == null?"":(jsonObject.optString("author") == null?"":jsonObject.optString("author")),jsonObject == null?"":(jsonObject.optString("preview") == null?"":jsonObject.optString("preview")),jsonObject == null?"":(jsonObject.optString("banner") == null?"":jsonObject.optString("banner")),jsonObject == null?"":(jsonObject.optString("origin") == null?"":jsonObject.optString("origin")),Companion.parseClassifyId(Companion, jsonObject == null?"":(jsonObject.optString("classifyList") == null?"":jsonObject.optString("classifyList"))),Companion.parseClassifyName(Companion, jsonObject == null?"":(jsonObject.optString("threeClassifyName") == null?"":jsonObject.optString("threeClassifyName"))),jsonObject == null?0:jsonObject.optInt("stickerType"),jsonObject == null?0:jsonObject.optInt("price"),jsonObject == null?0:jsonObject.optInt("dataSource"),(String)null,false,false,(String)null, 122880, (DefaultConstructorMarker)null);
   }


   public StickerMaterial(JSONObject jsonObject, int mask, DefaultConstructorMarker marker) {
      // Bit 1 of the mask replaces the argument with null, which gives an all-default material
      // with id "0".
      this((mask & 1) != 0 ? (JSONObject)null : jsonObject);
   }

   /**
    * Holds the comma-list parsers; the static bridges take the Companion instance as an explicit
    * argument.
    */
   public static final class Companion {

     private Companion() {
      }


      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public static final int parseClassifyId(Companion companion, String str) {
         return companion.parseFirstId(str);
      }

      public static final String parseClassifyName(Companion companion, String str) {
         return companion.parseFirstName(str);
      }

      /**
       * Splits on every comma and takes the second part when there are three or more parts, else
       * the first: "12,34,56" gives 34 and "12,34" gives 12. Any part that is not an integer,
       * including the one empty part an empty string splits into, gives -1.
       */
      private final int parseFirstId(String str) {
         try {
            List result = StringsKt.split((CharSequence)str, new String[]{","}, false, 0);
            return result.size() >= 3?Integer.parseInt((String)result.get(1)):Integer.parseInt((String)result.get(0));
         } catch (Exception e) {
            return -1;
         }
      }

      /**
       * Uses the same choice of part as parseFirstId but returns the text unchanged: "a,b,c" gives
       * "b", "a,b" gives "a", and "" gives "" because splitting an empty string yields one empty
       * part.
       */
      private final String parseFirstName(String str) {
         List result = StringsKt.split((CharSequence)str, new String[]{","}, false, 0);
         return result.size() >= 3?(String)result.get(1):(String)result.get(0);
      }
   }
}
