/*
 * Stand-in for the native 7z extractor (com.hu.andun7z.AndUn7z): unpacks a .7z archive into a
 * folder with commons-compress (SevenZFile, LZMA/LZMA2 through org.tukaani:xz).
 */
package com.hu.andun7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class AndUn7z {

    private AndUn7z() {
    }

    /** Unpacks archive into outDir, replacing files of the same name; false when it fails. */
    public static boolean un7zip(String archive, String outDir) {
        return un7zip(archive, outDir, false, true);
    }

    /**
     * Unpacks archive into outDir; deleteArchive removes the archive after a good unpack, and
     * without overwrite files already there are kept. False when the archive cannot be read or a
     * file cannot be written.
     */
    public static boolean un7zip(String archive, String outDir, boolean deleteArchive, boolean overwrite) {
        File source = new File(archive);
        File root = new File(outDir);
        if (!source.isFile() || !root.isDirectory() && !root.mkdirs()) {
            return false;
        }
        try (SevenZFile sevenZ = SevenZFile.builder().setFile(source).get()) {
            String rootPath = root.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = sevenZ.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // An entry may not leave the target folder ("../x").
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("cannot create " + out);
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                if (out.exists() && !overwrite) {
                    continue;
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = sevenZ.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        if (deleteArchive) {
            source.delete();
        }
        return true;
    }
}
