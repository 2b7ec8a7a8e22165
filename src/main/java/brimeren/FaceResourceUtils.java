/*
 * Unpacks a 7z archive into a folder next to it, named after the archive without its extension,
 * and checks that folder for the three files a face resource needs. unzip takes its target from
 * getUnzipDir, which creates the folder when it is absent, so calling getUnzipDir alone already
 * makes the directory. isFaceResourceReady only reads the disk and is passed the folder path, not
 * the archive path.
 */
package brimeren;

import android.text.TextUtils;

import com.hu.andun7z.AndUn7z;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FaceResourceUtils {
    public static final FaceResourceUtils INSTANCE = new FaceResourceUtils();

    private FaceResourceUtils() {
    }


    public final void unzip(String filePath) {
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        AndUn7z.un7zip(filePath, getUnzipDir(filePath).getAbsolutePath());
    }

    public final File getUnzipDir(String filePath) {
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        File file = new File(filePath);
        // For /a/b/face.7z the folder is /a/b/face. If the path has no parent, getParent is null
        // and File resolves the name on its own.
        File unzipDir = new File(file.getParent(), getBaseName(file));
        if (!unzipDir.exists()) {
            // The result of mkdirs is not checked, so the same File is returned whether or not the
            // folder could be created.
            unzipDir.mkdirs();
        }
        return unzipDir;
    }

    public final boolean isFaceResourceReady(String unzipDir) {
        Intrinsics.checkParameterIsNotNull(unzipDir, "filePath");
        File file = new File(unzipDir);
        File webpFile = new File(file, "faceres/face_show.webp");
        File bgImageFile = new File(file, "faceres/face_bg.webp");
        File jsonFile = new File(file, "faceres/face_info.json");
        // Only presence is tested, so all three of face_show.webp, face_bg.webp and face_info.json
        // under faceres must exist; contents and sizes are not looked at.
        return webpFile.exists() && bgImageFile.exists() && jsonFile.exists();
    }

    private final String getBaseName(File file) {
        String fileName = file.getName();
        String name;
        // An empty name, as for a root path, is returned as it is.
        if (TextUtils.isEmpty(fileName)) {
            name = fileName;
            Intrinsics.checkExpressionValueIsNotNull(name, "fileName");
        } else {
            name = fileName;
            Intrinsics.checkExpressionValueIsNotNull(name, "fileName");
            // The search runs backwards from the last character, so archive.tar.7z gives
            // archive.tar. A name with no dot makes endIndex -1, which substring rejects with
            // StringIndexOutOfBoundsException.
            int endIndex = StringsKt.lastIndexOf(fileName, ".", StringsKt.getLastIndex(fileName), false);
            name = fileName.substring(0, endIndex);
            Intrinsics.checkExpressionValueIsNotNull(name, "(this as java.lang.Strin…ing(startIndex, endIndex)");
        }
        return name;
    }
}
