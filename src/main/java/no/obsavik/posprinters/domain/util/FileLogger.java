/*
 * Appends timestamped lines to one log file at the root of external storage, creating the file on
 * first use. When external storage is not mounted nothing is written. A failure is reported to
 * logcat and not thrown, so callers can log without handling errors. The class is an injected
 * singleton, and its shared date formatter is guarded by a lock.
 */
package no.obsavik.posprinters.domain.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

import no.obsavik.posprinters.domain.L;

@Singleton
public class FileLogger {

    /**
     * SimpleDateFormat is not thread-safe, so every use of this shared instance is synchronized on
     * it.
     */
    private static final SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    private final Context context;

    @Inject
    public FileLogger(Context context) {
        this.context = context;
    }

    public void log(String message, Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The full stack trace is appended to the message after a single space.
        e.printStackTrace(pw);
        log(message + " " + sw.toString());
    }

    public void log(String message) {
        try {
            File file = getLogFile();
            // A null file means external storage is unavailable, and the message is dropped.
            if (file != null) {
                if (!file.exists()) {
                    createNewLogFile(file);
                }
                log(file, message);
            }
        } catch (IOException e) {
            Log.e("FileLogger", "Failed to log to file", e);
        }
    }

    private void createNewLogFile(File file) throws IOException {
        file.createNewFile();
    }

    private void log(File file, String message) {
        try {
            String timestamp;
            synchronized (logDateFormat) {
                timestamp = logDateFormat.format(new Date());
            }
            // Each entry is the timestamp, " - <PRINTERS>", the message and a newline.
            String logEntry = timestamp + " - <PRINTERS>" + message + "\n";
            // The file is opened in append mode for each entry, so earlier entries are kept, and
            // it is closed in the finally block even if the write fails.
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            try {
                // The bytes use the platform default charset.
                fileOutputStream.write(logEntry.getBytes());
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            // Any failure in formatting or writing is logged through L and not rethrown.
            L.e("FileLogger", "Failed to log to file", e);
        }
    }

    private File getLogFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String directoryName = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The log file has a fixed name directly in the external storage root directory.
            String fileName = directoryName + "/" + getLogFileName();
            return new File(fileName);
        }
        return null;
    }

    private String getLogFileName() {
        return "obsavik.log";
    }

}
