package no.ralvebex.paypoint;

import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// Logging class for PayPoint.
/// </summary>
public class DefaultLogger implements ILogger
{
    /**
     * The logger and handler are static and shared by all instances; the handler is created once
     * and closed when the last instance is finalized.
     */
    private static final Logger logger = Logger.getLogger(DefaultLogger.class.getName());
    private static FileHandler fileHandler;
    private static int instanceCount;
    
    public DefaultLogger()
    {
        try {
            logger.setUseParentHandlers(false);
        } catch (SecurityException e) {
            // Ignore error if parent handler cannot be removed.
        }

         try {
          synchronized (DefaultLogger.class) {
           instanceCount++;
           if (fileHandler == null) {
            // The pattern is relative, so the files land in the process working directory. %g
            // rotates between PayPointLog0.log and PayPointLog1.log at 10,000,000 bytes each,
            // appending across restarts.
            fileHandler = new FileHandler("PayPointLog%g.log", 10000000, 2, true);
            fileHandler.setFormatter(new LogFormatter());
            // Starting at WARNING drops debug and info records until setLogLevel lowers both
            // levels.
            fileHandler.setLevel(Level.WARNING);
            logger.addHandler(fileHandler);
            logger.setLevel(Level.WARNING);
           }
          }
        } catch (Exception ex) {
            // Ignore error if fileHandler cannot be created.
        }
    }
    
    /** 
     * Logs a debug message. 
     * 
     * @param message The message to log.
     */
    @Override
    public void debug(Object message) 
    {
        // A null message throws NullPointerException from toString(), here and in every other
        // logging method.
        logger.log(Level.FINE, message.toString());
    }

    /** 
     * Logs a debug message with a specific exception. 
     * 
     * @param message The message to log.
     * @param exception The thrown exception.
     */
    @Override
    public void debug(Object message, Throwable exception) 
    {
        logger.log(Level.FINE, message.toString(), exception);
    }

    /** 
     * Logs a warning. 
     * 
     * @param message The message to log.
     */
    @Override
    public void warn(Object message) 
    {
        logger.log(Level.WARNING, message.toString());
    }
    
    /** 
     * Logs a warning with a specific exception. 
     * 
     * @param message The message to log.
     * @param exception The thrown exception.
     */
    @Override
    public void warn(Object message, Throwable exception) 
    {            
        logger.log(Level.WARNING, message.toString(), exception);
    }
    
    /** 
     * Logs an error. 
     * 
     * @param message The message to log.
     */
    @Override
    public void error(Object message) 
    {
        logger.log(Level.SEVERE, message.toString());
    }
    
    /** 
     * Logs an error with a specific exception. 
     * 
     * @param message The message to log.
     * @param exception The thrown exception.
     */
    @Override
    public void error(Object message, Throwable exception) 
    {
        logger.log(Level.SEVERE, message.toString(), exception);
    }
    
    /** 
     * Logs informative message. 
     * 
     * @param message The log message.
     */
    @Override
    public void info(Object message) 
    {
        logger.log(Level.INFO, message.toString());
    }
    
    /** 
     * Logs informative message with an associated exception. 
     * 
     * @param message The log message.
     * @param exception The thrown exception.
     */
    @Override
    public void info(Object message, Throwable exception) 
    {
        logger.log(Level.INFO, message.toString(), exception);
    }
    
    /**
     * The shared handler is flushed, and closed and detached only when the last instance is
     * finalized.
     */
    @Override
    protected void finalize() throws Throwable
    {
        synchronized (DefaultLogger.class)
        {
            instanceCount--;
            if(fileHandler != null)
            {
                fileHandler.flush();
                if(instanceCount <= 0)
                {
                    fileHandler.close();
                    logger.removeHandler(fileHandler);
                    fileHandler = null;
                }
            }
        }
    }

    /**
     * Determine whether the debug level logging has been enabled.
     *
     * @return {@code true} if and only if the system is configured to perform debug logging.
     */
    @Override
    public boolean isDebugEnabled()
    {
        // This is false under the default WARNING level.
        return logger.isLoggable(Level.FINE);
    }

    /**
     * Sets logging level. 
     * 
     * @param level The java util logger enumerated logging levels.
     */
    public void setLogLevel(Level level)
	{
        try {
            if(logger != null)
                logger.setLevel(level);
            // The handler filters on its own level, so FINE records reach the file only when both
            // are lowered.
            if(fileHandler != null)
                fileHandler.setLevel(level);
        } catch (Exception ignore) {
            // Ignore error if log level is not set.
        }
	} 
}
