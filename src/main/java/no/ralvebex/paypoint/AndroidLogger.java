package no.ralvebex.paypoint;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// Android compatible logger for PayPoint.
/// </summary>
public class AndroidLogger implements ILogger
{
    /**
     * Both fields are static, so every instance writes through the same logger, and fileHandler
     * holds only the handler added by the most recent configureFileHandler call.
     */
    private static final Logger logger = Logger.getLogger(AndroidLogger.class.getName());
    private static FileHandler fileHandler;
    private static final AtomicInteger liveInstances = new AtomicInteger();

    {
        liveInstances.incrementAndGet();
    }

    /**
     * This flag only controls mirroring to logcat under the tag PIM. It is independent of the
     * logger level, so logcat output still happens when the file logger drops the record.
     */
    private boolean androidDebugEnabled = false;
    
    /**
     * Write logs to SD card where possible, internal memory otherwise.
     *
     * @deprecated Use {@link #AndroidLogger(Context)} instead.
     */
    @Deprecated
    public AndroidLogger()
    {
        String logDirPath = null;
        boolean sdCardUsed = Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0;
        if (sdCardUsed) {
            logDirPath = Environment.getExternalStorageDirectory() + "/PIM";
        } else {
            logDirPath = Environment.getDataDirectory().getAbsolutePath() + "/PIM";
        }

        File logDirectory = new File(logDirPath);

        // Create directory if it doesn't exist.
        if (!logDirectory.exists() && !logDirectory.mkdirs()) {
            Log.e("PIM", "Could not create log directory " + logDirectory.toString());
            // Clearing the path skips configureFileHandler, so the logger gets no file handler and
            // keeps its inherited level and parent handlers.
            logDirPath = null;
        }
        if (logDirPath != null) {
            configureFileHandler(logDirPath);
        }
    }

    /**
     * Write logs to the application's external files directory.
     *
     * @param context The Application context.
     */
    public AndroidLogger(Context context)
    {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        File logDirectory = null;
        String logDirPath = null;
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        if (externalStorageAvailable) {
            // This may return null even when storage is mounted; that case ends in the "Unable to
            // find log location" branch.
            logDirectory = context.getExternalFilesDir(null /*type*/);
        } else {
            Log.e("PIM", "External storage not writable!");
        }

        if (logDirectory != null) {
            // The path is used when the directory already exists or mkdirs succeeds; otherwise it
            // stays null.
            logDirPath = !logDirectory.exists() && !logDirectory.mkdirs() ?
                    null : logDirectory.getAbsolutePath();

            if (logDirPath == null) {
                Log.e("PIM", "Failed to create folder " + logDirectory.getAbsolutePath());
            }
        }

        if (logDirPath == null) {
            Log.e("PIM", "Unable to find log location");
            // Returning here installs no file handler, so records follow the logger's inherited
            // level and parent handlers.
            return;
        }

        configureFileHandler(logDirPath);
    }

    /**
     * Write logs to the given directory.
     *
     * @param logFilesPath Absolute path to where logs should be written.
     */
    public AndroidLogger(String logFilesPath)
    {
        if (logFilesPath == null) {
            throw new NullPointerException("logFilesPath is null");
        }

        // Existence and type are checked, but writability is not, so a FileHandler failure is only
        // reported to logcat.
        File logDir = new File(logFilesPath);
        if (!logDir.exists()) {
            throw new IllegalArgumentException("logFilesPath doesn't exist");
        }
        if (!logDir.isDirectory()) {
            throw new IllegalArgumentException("logFilesPath isn't a directory");
        }
        configureFileHandler(logFilesPath);
    }

    /**
     * This runs once per construction, and each call replaces the previous handler on the shared
     * logger, closing it first.
     */
    private static void configureFileHandler(String logDirectory) {
        try {
            // Keep records from being passed on to the parent handlers.
            logger.setUseParentHandlers(false);
        } catch (SecurityException e) {
            Log.e("PIM", "Error disabling logger parent handlers: " + e.getMessage());
        }

        try {
            // %g is the generation number. With a 10,000,000-byte limit and count 2, output
            // rotates between PayPointLog0.log and PayPointLog1.log, about 20 MB at most, and
            // append mode keeps earlier content across restarts.
            if (fileHandler != null) {
                logger.removeHandler(fileHandler);
                fileHandler.close();
            }
            fileHandler = new FileHandler(logDirectory + File.separator +
                    "PayPointLog%g.log", 10000000, 2, true);
            fileHandler.setFormatter(new LogFormatter());
            // Handler and logger both start at WARNING, so debug and info records are discarded
            // until setLogLevel lowers both.
            fileHandler.setLevel(Level.WARNING);
            logger.addHandler(fileHandler);
            logger.setLevel(Level.WARNING);
        } catch (Exception e) {
            Log.e("PIM", "Error initialising logger filehandler: " + e.getMessage());
        }
    }
    
    /** 
     * Logs a debug message. 
     * 
     * @param message The message to log.
     */
    @Override
    public synchronized void debug(Object message)
    {
        if (androidDebugEnabled) {
            // A null message throws NullPointerException from toString(), here and in every other
            // logging method.
            Log.d("PIM", message.toString());
        }
        logger.log(Level.FINE, message.toString());
    }

    /** 
     * Logs a debug message with a specific exception. 
     * 
     * @param message The message to log.
     * @param exception The thrown exception.
     */
    @Override
    public synchronized void debug(Object message, Throwable exception)
    {
        if (androidDebugEnabled) {
            Log.d("PIM", message.toString(), exception);
        }
        logger.log(Level.FINE, message.toString(), exception);
    }

    /** 
     * Logs a warning. 
     * 
     * @param message The message to log.
     */
    @Override
    public synchronized void warn(Object message)
    {
        if (androidDebugEnabled) {
            Log.w("PIM", message.toString());
        }
        logger.log(Level.WARNING, message.toString());
    }
    
    /** 
     * Logs a warning with a specific exception. 
     * 
     * @param message The message to log.
     * @param exception The thrown exception.
     */
    @Override
    public synchronized void warn(Object message, Throwable exception)
    {
        if (androidDebugEnabled) {
            Log.w("PIM", message.toString(), exception);
        }
        logger.log(Level.WARNING, message.toString(), exception);
    }
    
    /** 
     * Logs an error. 
     * 
     * @param message The message to log.
     */
    @Override
    public synchronized void error(Object message)
    {
        if (androidDebugEnabled) {
            Log.e("PIM", message.toString());
        }
        logger.log(Level.SEVERE, message.toString());
    }
    
    /** 
     * Logs an error with a specific exception. 
     * 
     * @param message The message to log.
     * @param exception The thrown exception.
     */
    @Override
    public synchronized void error(Object message, Throwable exception)
    {
        if (androidDebugEnabled) {
            Log.e("PIM", message.toString(), exception);
        }
        logger.log(Level.SEVERE, message.toString(), exception);
    }
    
    /** 
     * Logs informative message. 
     * 
     * @param message The message to log.
     */
    @Override
    public synchronized void info(Object message)
    {
        if (androidDebugEnabled) {
            Log.i("PIM", message.toString());
        }
        logger.log(Level.INFO, message.toString());
    }
    
    /** 
     * Logs informative message with an associated exception. 
     * 
     * @param message The message to log.
     * @param exception The thrown exception.
     */
    @Override
    public synchronized void info(Object message, Throwable exception)
    {
        if (androidDebugEnabled) {
            Log.i("PIM", message.toString(), exception);
        }
        logger.log(Level.INFO, message.toString(), exception);
    }
    
    /**
     * This closes the shared static handler only when the last live instance is collected.
     */
    @Override
    protected void finalize() throws Throwable
    {
        if (liveInstances.decrementAndGet() == 0) {
            close();
        }
    }
    
    public synchronized void close()
    {
        if(fileHandler != null)
        {
            fileHandler.flush();
            fileHandler.close();
        }
        // Logger.removeHandler returns silently for null, so this also runs when no file handler
        // was configured.
        logger.removeHandler(fileHandler);
        // OFF discards every record for all instances until setLogLevel is called again.
        logger.setLevel(Level.OFF);
    }

    /**
     * Determine whether the debug level logging has been enabled.
     *
     * @return {@code true} if and only if the system is configured to perform debug logging.
     */
    @Override
    public boolean isDebugEnabled()
    {
        // This reflects the logger level only, is false under the default WARNING, and ignores
        // androidDebugEnabled.
        return logger.isLoggable(Level.FINE);
    }

    /**
     * Sets logging level. 
     * 
     * @param level The java util logger enumerated logging levels.
     */
    public synchronized void setLogLevel(Level level)
	{
        try {
            if(logger != null)
                logger.setLevel(level);
            // The handler filters on its own level, so FINE records reach the file only when both
            // levels are lowered.
            if(fileHandler != null)
                fileHandler.setLevel(level);
        } catch (Exception e) {
            Log.e("PIM", "Error setting log level", e);
        }
	} 

    /**
     * Android-specific {@code isDebugEnabled}.
     *
     * @return {@code true} if and only if the system is configured to perform debug logging using
     *          Android logging.
     */
    public boolean isAndroidDebugEnabled()
    {
        return androidDebugEnabled;
    }

    public void setAndroidDebugEnabled(boolean enabled)
    {
        androidDebugEnabled = enabled;
    }

    /** Prefer {@link #setAndroidDebugEnabled(boolean)} for clarity.
     *
     * @see #setAndroidDebugEnabled(boolean)
     */
    @Deprecated
    public void setDebugEnabled(boolean enabled)
    {
        androidDebugEnabled = enabled;
    }
}
