package brimeren;

/**
 * The portrait page's loading banner: the big one while nothing is shown yet, the small one while
 * more pictures are checked, done, and hidden.
 */
public enum LoadingState {
    BIG_LOADING, SMALL_LOADING, LOADING_COMPLETE, HIDE_LOADING
}
