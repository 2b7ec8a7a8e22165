package brimeren;

/**
 * One stored store category or group, under the category (resourceType) it belongs to.
 */
public class MaterialGroupDbBean {
    public Long groupId;
    public String name;
    public String iconUrl;
    public String bannerUrl;
    public String author;
    public long resourceType;
    public long updateTime;
}
