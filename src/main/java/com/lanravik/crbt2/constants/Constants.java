package com.lanravik.crbt2.constants;

import android.Manifest;
import android.os.Environment;

public class Constants {
    /**
     * The folder on external storage that every app bundling the SDK shares: the owner's marker
     * folder, activation.txt and the downloaded ad and charity files.
     */
    public static final String ROOT_FILE_DIRECTORY =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/.CRBT";

    /**
     * Asked before the SDK is activated: the call receivers read the call state and the dialled
     * number, and the files live under ROOT_FILE_DIRECTORY.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
}
