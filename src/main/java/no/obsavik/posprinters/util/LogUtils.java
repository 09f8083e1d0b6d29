/*
 * Packs the app's log files into one zip in the cache folder. It also builds an ACTION_SEND intent
 * that attaches such a file through the app's FileProvider, with read access granted to the app
 * that receives it.
 */
package no.obsavik.posprinters.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import no.obsavik.posprinters.App;

public class LogUtils {

    /**
     * Zips the current and rolled log files into the cache folder and returns the zip's path.
     */
    public static String zipLogFiles(Context context) throws IOException {
        File logsFolder = new File(((App) context.getApplicationContext()).logsFolder());
        // listFiles returns null when the folder doesn't exist or can't be read. Both null and an
        // empty match end in an IOException rather than an empty zip.
        File[] logFiles = logsFolder.listFiles((dir, name) -> name.startsWith(App.LOG_PREFIX) && name.endsWith(".log"));
        if (logFiles == null || logFiles.length == 0) {
            throw new IOException("No log files in " + logsFolder);
        }

        // Fixed name, so every call overwrites the previous zip.
        File zipFile = new File(context.getCacheDir(), App.LOG_PREFIX + "_logs.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[4096];
            for (File logFile : logFiles) {
                // Each log goes in flat at the zip's root under its bare file name.
                zip.putNextEntry(new ZipEntry(logFile.getName()));
                try (InputStream in = new FileInputStream(logFile)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, read);
                    }
                }
                zip.closeEntry();
            }
        }
        return zipFile.getAbsolutePath();
    }

    public static Intent getEmailIntent(String to, String subject, String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A file: link may not leave the app (Android 7+), and other apps can't read its cache folder
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(App.getInstance(),
                App.getInstance().getPackageName() + ".fileprovider", new File(filePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
