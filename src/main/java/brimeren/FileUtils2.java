package brimeren;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Static file helpers. Failures are caught here and show up only in the return value.
 */
public class FileUtils2 {
    /**
     * 读取文件.
     * @param filePath 文件路径
     * @return 返回读取的内容
     */
    public static String readFile(String filePath) {
        // Returns "" rather than null when the file cannot be opened or decoded. The content is
        // decoded as UTF-8.
        String result = "";
        FileInputStream fis = null;
        byte[] buffer;
        try {
            fis = new FileInputStream(filePath);
            int length = fis.available();
            buffer = new byte[length];
            fis.read(buffer);
            result = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 列出文件
     */
    private static List<String> listNonPlaylistFiles(File folder){
        // A null folder yields null rather than an empty list.
        if (folder == null) {
            return null;
        }

        List<String> files = new ArrayList<String>();
        File[] subFiles =  folder.listFiles();
        if (subFiles == null) {
            return files;
        }
        for (int i=0; i<subFiles.length; i++) {
            File f = subFiles[i];
            // Only regular files count. Playlists are skipped by a case-insensitive ".m3u8"
            // suffix, so "A.M3U8" is skipped too.
            if (f.isFile() && !f.getName().toLowerCase().endsWith(".m3u8")) {
                files.add(f.getName());
            }
        }

        return files;
    }


    /**
     * Synchronized on the class, so two writes through this method never run at once. Any
     * exception gives false. Text is encoded with the platform default charset.
     */
    public static synchronized boolean writeFile(String filePathAndName, String fileContent) {
        boolean result = false;
        BufferedWriter text = null;
        try {
            OutputStreamWriter outStream = new OutputStreamWriter(new FileOutputStream(filePathAndName));
            text = new BufferedWriter(outStream);
            text.write(fileContent);
            text.close();
            result = true;
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(text);
        }
        return result;
    }


    /**
     * 列出目录下的所有文件（非m3u8文件）.
     */
    public static List<String> listFiles(String dirPath) {
        // An empty or nonexistent path gives null, not an empty list.
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }

        File dir = new File(dirPath);
        if (!dir.exists()) {
            return null;
        }

        // A file path lists its parent directory, so passing the playlist file lists the segment
        // files beside it.
        if (dir.isDirectory()) {
            return listNonPlaylistFiles(dir);
        }else {
            return listNonPlaylistFiles(dir.getParentFile());
        }
    }
}
