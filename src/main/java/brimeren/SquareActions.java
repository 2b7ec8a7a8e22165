package brimeren;

import com.fennomex.camera.lite.square.bean.Artifact;

/**
 * Full set of square actions on a moment card: navigation, login check and per-artifact
 * operations.
 */
public interface SquareActions extends SquareNavigator, SquareDetailNavigator, LoginChecker {
    void share(Artifact artifact);

    void onLikeChanged(Artifact artifact, boolean like);

    void report(Artifact artifact);

    void delete(Artifact artifact);
}
