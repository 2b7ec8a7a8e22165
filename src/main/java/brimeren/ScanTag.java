package brimeren;

public class ScanTag {

    private int code;

    private String label;

    public int getCode() {
        return code;
    }

    /**
     * Setters are package-private, so only brimeren classes can assign values.
     */
    void setCode(int code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    void setLabel(String label) {
        this.label = label;
    }

}
