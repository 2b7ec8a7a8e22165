/*
 * Turns a Mission's material class, subclass and topic fields into int ids that can be passed
 * along, and keeps the mission itself.
 */
package brimeren;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.square.bean.Mission;

public class SquareBundleBean {

  public int oneClassId;
  public int twoClassId;
  public int topicId;
  public String topicName;
  public int categoryType;
  public Mission mission;

  /**
   * The casts narrow the mission's fields to int. categoryType is 8 when the topic id is positive
   * and 7 otherwise; for example, topic id 0 gives 7.
   */
  public static SquareBundleBean fromMission(@NonNull Mission mission) {
    SquareBundleBean bundle = new SquareBundleBean();
    bundle.oneClassId = (int) mission.materialMainClass;
    bundle.twoClassId = (int) mission.materialSubClass;
    bundle.topicId = (int) mission.materialSpecialSubject;
    bundle.topicName = mission.materialSSName;
    bundle.categoryType = bundle.topicId > 0 ? 8 : 7;
    bundle.mission = mission;
    return bundle;
  }

  /**
   * Returns -1 when no mission is attached.
   */
  public long getMissionId() {
    return this.mission == null ? -1L : this.mission.id;
  }

  @Override
  public String toString() {
    return "SquareBundleBean{"
        + "categoryType=" + categoryType + ", oneClassID=" + oneClassId
        + ", twoClassID=" + twoClassId + ", topicID=" + topicId
        + ", topicName='" + topicName + '\'' + '}';
  }
}
