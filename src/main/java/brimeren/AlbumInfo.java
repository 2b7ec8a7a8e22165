package brimeren;

import java.util.Date;

/**
 * Plain album data holder. Copies made by clone or copy share the Date object.
 */
public class AlbumInfo implements Cloneable {
    private int count;
    private long time;
    private String name;
    private Date date;
    private String path;
    private int index;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * super.clone makes a shallow copy, so date is shared with the original. The catch is never
     * reached because the class implements Cloneable.
     */
    protected AlbumInfo copy() {
        AlbumInfo cpy = null;
        try {
            cpy = (AlbumInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cpy;
    }

    /**
     * Gets count.
     *
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets count.
     *
     * @param count the count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Gets time.
     *
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * Sets time.
     *
     * @param time the time
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets date.
     *
     * @param date the date
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Gets path.
     *
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets path.
     *
     * @param path the path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 获取索引
     * @return 索引值
     */
    public int getIndex() {
        return index;
    }

    /**
     * 设置索引
     * @param index 索引值
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
