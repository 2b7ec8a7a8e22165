/*
 * Stand-in for the remote-config SDK's file helper (another version's name for the file reader):
 * opens a named config file through CloudConfig.FileLoader (files-dir copy, else the asset).
 */
package org.cloud.library.file;

import android.content.Context;

import org.cloud.library.CloudConfig;

import java.io.IOException;
import java.io.InputStream;

public class CloudFileHelper {

    public static InputStream openFile(Context context, String name) throws IOException {
        return CloudConfig.FileLoader.openStream(context, name);
    }
}
