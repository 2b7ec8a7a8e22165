package brimeren;

/**
 * Component that can receive presenter
 */
public interface PresenterAware {
    /**
     * Receives the MissionDetailPresenter that the component works with.
     */
    void setPresent(MissionDetailPresenter mdp);
}
