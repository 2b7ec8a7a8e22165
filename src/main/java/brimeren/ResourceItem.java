package brimeren;

/**
 * An extra row placed into a resource list beside its stickers, e.g. a mission card: its view
 * type in the list, the id it is reported under and the content it shows.
 */
public class ResourceItem<T> {
    private final int type;
    private String resourceId = "";
    private T view;

    public ResourceItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public T getView() {
        return view;
    }

    public void setView(T view) {
        this.view = view;
    }
}
