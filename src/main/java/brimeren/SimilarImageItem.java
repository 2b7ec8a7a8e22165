/*
 * Mutable record of one scanned image: pixel size, path, 64-bin color histogram, modification time
 * and file size, filled in by the scanner; toString leaves out time and size.
 */
package brimeren;

import java.util.Arrays;

public class SimilarImageItem {

    public int width = 0;
    public int height = 0;
    public String filePath;
    public int[] colorHash;
    public int quality;
    public long lastModified = 0L;
    public long fileSize = 0L;

    @Override
    public String toString() {
        return "SimilarImageItem{" +
                "filePath='" + filePath + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", colorHash=" + Arrays.toString(colorHash) +
                ", quality=" + quality +
                '}';
    }

}
