/*
 * Playlist entry with a URL and a parsed duration; the URL can be replaced, the duration cannot.
 */
package brimeren;

public class Segment {
    private String url;
    private float duration;

    public Segment(String url, float duration) {
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getDuration() {
        return duration;
    }
}
