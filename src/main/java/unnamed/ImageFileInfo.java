/*
 * Serializable record of one image file: size, path, modification time, name, orientation and
 * folder.
 */
package unnamed;

import java.io.Serializable;

public class ImageFileInfo implements Serializable {

    public long size;
    public String path;
    public long modifiedTime; //文件lastModified()
    public String fileName;
    public int orientation;
    public String folder;//上级目录名称
}
