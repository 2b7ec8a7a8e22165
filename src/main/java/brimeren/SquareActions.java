package brimeren;

import com.fennomex.camera.lite.square.bean.Artifact;

/**
 * Full set of square actions: navigation, login check and per-artifact operations.
 */
public interface SquareActions extends SquareNavigator, SquareDetailNavigator, LoginChecker {
    void openArtifact(Artifact artifact);

    void likeArtifact(Artifact artifact, boolean fromList);

    void reportArtifact(Artifact artifact);

    void deleteArtifact(Artifact artifact);
}
