/*
 * Returns an id for this install, checked first in a static cache, then in SpHelper under
 * "INSTALLATION", then in a file. When SpHelper has none, the file goes on external storage if it
 * is writable with more than 1000 bytes free, otherwise in the app's files directory; a random
 * UUID is written if the file is missing, then read back and saved to SpHelper so later calls skip
 * the file. Synchronization keeps concurrent first calls from racing on the file.
 */
package com.syrelia.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
    private static String installationId;

    public synchronized static String getInstallationId(Context context) throws IOException {
        if (installationId != null) {
            return installationId;
        }
        installationId = SpHelper.getInstance(context).getString("INSTALLATION");
        if (installationId == null) {
            File installationFile = getInstallationFile(context, "INSTALLATION");
            try {
                // A directory already holding the name is sidestepped with the alternate file
                // name.
                if (installationFile.exists() && installationFile.isDirectory()) {
                    installationFile = getInstallationFile(context, "INSTALLATION_MORE_FUN");
                }
                // An existing file is reused, so the id can be one written by an earlier run.
                if (!installationFile.exists()) {
                    writeInstallationFile(installationFile);
                }
                // Any exception propagates after the static field may already be null, so the next
                // call retries from the start.
                installationId = readInstallationFile(installationFile);
                SpHelper.getInstance(context).putString("INSTALLATION", installationId);
            } catch (Exception e) {
                throw e;
            }
        }
        return installationId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file as text in the default charset, with no trimming; a file written
        // here holds the 36-character UUID.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    private static File getInstallationFile(Context context, String fileName) {
        File internalFile = new File(context.getFilesDir(), fileName);
        // 查詢 SD 卡是否存在
        if (Environment.getExternalStorageDirectory().exists()) {
            // More than 1000 bytes free and writable selects external storage.
            if (Environment.getExternalStorageDirectory().canWrite() &&
                    Environment.getExternalStorageDirectory().getFreeSpace() > 1000L) {
                //可寫入的SD卡空間
                return new File(Environment.getExternalStorageDirectory(), fileName);
            } else {
                return internalFile;
            }
        } else {
            return internalFile;
        }
    }
}
