package brimeren;

import java.io.File;

public class FileUtils3 {
    public static String getFileExtension(String str) {
        if (str == null || str.trim().length() <= 0) {
            return str;
        }
        int lastIndexOf = str.lastIndexOf(".");
        int lastIndexOf2 = str.lastIndexOf(File.separator);
        if (lastIndexOf == -1) {
            return "";
        }
        String str2 = "";
        return lastIndexOf2 >= lastIndexOf ? str2 : str.substring(lastIndexOf + 1);
    }

    public static long getFileSize(String str) {
        if (str != null && str.trim().length() > 0) {
            File file = new File(str);
            if (file.exists() && file.isFile()) {
                return file.length();
            }
        }
        return -1;
    }

    public static long getFileLastModified(String str) {
        if (str == null || str.trim().length() <= 0) {
            return -1;
        }
        return new File(str).lastModified();
    }
}
