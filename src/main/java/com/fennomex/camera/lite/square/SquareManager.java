/*
 * Static holder for the square feature's event logger and delegate. It also passes through to the
 * stored mission query time, the quota interval and the logger switch, and offers three lookups
 * that pick a mission from a list. All lookups consider only missions whose state is 1 and whose
 * main and sub material classes both match. They differ in how the special subject narrows the
 * choice.
 */
package com.fennomex.camera.lite.square;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.square.bean.Mission;

import brimeren.SquareConfig;
import brimeren.SquarePrefs;

import java.util.List;

public class SquareManager {
    public interface EventLogger {
        void logEvent(int e, Bundle param);
    }

    public interface SquareDelegate {
        int getStatus();

        int getMode();

        void openMission(Activity context, Mission mission);

        void openPage(Activity context, String url);
    }

    private static EventLogger logger;
    /**
     * The field is null until setDelegate runs, whatever the annotation says.
     */
    @NonNull
    private static SquareDelegate delegate;


    /**
     * The context argument is unused; only the logger is stored.
     */
    public static void setLogger(Context context, EventLogger logger) {
        SquareManager.logger = logger;
    }

    public static EventLogger getLogger() {
        return logger;
    }


    public static void setDelegate(@NonNull SquareDelegate delegate) {
        SquareManager.delegate = delegate;
    }

    public static SquareDelegate getDelegate() {
        return delegate;
    }

    public static long getCacheTime() {
        return SquarePrefs.getInstance().getLastMissionQueryTime();
    }

    public static void setCacheTime(long cacheTime) {
        SquarePrefs.getInstance().setLastMissionQueryTime(cacheTime);
    }

    public static long getServerTime() {
        return SquareConfig.getQuotaIntervalMillis();
    }

    public static boolean isSquareEnabled() {
        return SquareConfig.isLoggerEnabled();
    }

    /**
     * Returns the first active mission in list order that matches both classes. It returns null
     * for a null or empty list, or when nothing matches.
     */
    public static Mission findMission(long mainClass, long subClass, List<Mission> missions) {
        if (missions != null && missions.size() != 0) {
            for (Mission mission : missions) {
                if (1 == mission.state) {
                    if (mission.materialMainClass == mainClass &&
                            mission.materialSubClass == subClass) {
                        return mission;
                    }
                }
            }
        }

        return null;
    }

    public static Mission findMissionInSubjects(long mainClass, long subClass, List<Long> subjectIds, List<Mission> missions) {
        if (missions != null && missions.size() != 0) {
            for (Mission mission : missions) {
                if (1 == mission.state) {
                    if (mission.materialMainClass == mainClass &&
                            mission.materialSubClass == subClass) {
                        // Accepts the mission when there is no subject filter, when the mission
                        // has no special subject (zero or less), or when its subject is in the
                        // list. Example: with subjectIds [7], a mission with subject 0 matches and
                        // one with subject 9 does not.
                        if (subjectIds == null || subjectIds.size() == 0 || mission.materialSpecialSubject <= 0 ||
                                subjectIds.contains(mission.materialSpecialSubject)) {

                            return mission;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the first active mission matching both classes, and returns it at once if its
     * subject equals subjectId. Once a first match is kept, later matches are not examined.
     * Example: matches with subjects [3, 5] and subjectId 5 return the subject-3 mission.
     */
    public static Mission findMissionForSubject(long mainClass, long subClass,
                                                long subjectId, List<Mission> missions) {
        Mission oldMission = null;
        if (missions != null && missions.size() != 0) {
            for (Mission mission : missions) {
                if (1 == mission.state) {
                    if (mission.materialMainClass == mainClass &&
                            mission.materialSubClass == subClass) {
                        if (oldMission == null) {
                            if (mission.materialSpecialSubject == subjectId) {
                                return mission;
                            } else {
                                oldMission = mission;
                            }
                        }
                    }
                }
            }
        }

        return oldMission;
    }
}
