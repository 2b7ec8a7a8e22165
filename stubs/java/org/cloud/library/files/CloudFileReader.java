/*
 * Stand-in for the remote-config SDK's file reader: opens a named config file through
 * CloudConfig.FileLoader (the files-dir copy, else the bundled asset).
 */
package org.cloud.library.files;

import android.content.Context;

import org.cloud.library.CloudConfig;

import java.io.IOException;
import java.io.InputStream;

public class CloudFileReader {

    public static InputStream openFile(Context context, String name) throws IOException {
        return CloudConfig.FileLoader.openStream(context, name);
    }
}
