package brimeren;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The pictures chosen while the gallery serves a chooser: paths in the order they were chosen, at
 * most the caller's limit of them. The listener hears the count after every change.
 */
public final class PhotoSelector {

    public interface Listener {
        void updateDoneButton(int count);
    }

    private static final PhotoSelector INSTANCE = new PhotoSelector();

    private final List<String> selectedPaths = new ArrayList<>();
    private int limit = Integer.MAX_VALUE;
    private Listener listener;

    private PhotoSelector() {
    }

    public static PhotoSelector getInstance() {
        return INSTANCE;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts from the caller's earlier choice, cut to the limit. */
    public void setPreSelected(Collection<String> paths) {
        selectedPaths.clear();
        for (String path : paths) {
            if (selectedPaths.size() < limit && !selectedPaths.contains(path)) {
                selectedPaths.add(path);
            }
        }
        notifyCount();
    }

    public boolean isSelected(String path) {
        return selectedPaths.contains(path);
    }

    /**
     * Chooses the picture, or drops it when it was chosen. Returns false, changing nothing, when
     * the limit is reached.
     */
    public boolean toggle(String path) {
        if (selectedPaths.remove(path)) {
            notifyCount();
            return true;
        }
        if (selectedPaths.size() >= limit) {
            return false;
        }
        selectedPaths.add(path);
        notifyCount();
        return true;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /** Forgets the choice, the limit and the listener, as when the gallery closes. */
    public void clear() {
        selectedPaths.clear();
        limit = Integer.MAX_VALUE;
        listener = null;
    }

    private void notifyCount() {
        if (listener != null) {
            listener.updateDoneButton(selectedPaths.size());
        }
    }
}
