/*
 * Sets up process-wide state when the app starts: it stores the application context in a static
 * field, sends log output from loggers under the app package to a rolling file, may switch the
 * device's built-in printer to USB, and builds the dependency component that other classes fetch
 * through getAppComponent. The order in onCreate matters. The context is assigned first because
 * logsFolder reads it. The component is built last, so getAppComponent returns null until onCreate
 * has finished. If logger setup fails, the error goes to the Android log and startup carries on.
 */
package no.obsavik.posprinters;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.util.StatusPrinter;

import com.common.apiutil.CommonException;
import com.common.apiutil.printer.ThermalPrinter;
import com.common.apiutil.util.SDKUtil;
import com.common.apiutil.util.SystemUtil;

import java.nio.charset.Charset;

import no.obsavik.posprinters.di.ApplicationComponent;
import no.obsavik.posprinters.di.ApplicationModule;
import no.obsavik.posprinters.di.DaggerApplicationComponent;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.PrintUtils;
import no.obsavik.posprinters.util.LogbackSizeBasedTriggeringPolicy;

import org.slf4j.LoggerFactory;

public class POSPrintersApplication extends Application {

    /**
     * Set in onCreate and read by logsFolder, so calling logsFolder before onCreate fails with a
     * NullPointerException.
     */
    private static Context context;
    /**
     * Stays null until the end of onCreate; classes that inject themselves from their
     * constructors, such as MainActivityCategoriesPresenter, rely on that having happened.
     */
    private static ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        try {
            configureLogger(logsFolder());
        } catch (Exception e) {
            Log.e("Logger", "Error configuring logger", e);
        }
        // The printer SDK is initialised only when the com.common.service package is installed or
        // PrintUtils.hasTelpoPrinter reports a built-in printer.
        if (PrintUtils.checkPackage(context, "com.common.service") || PrintUtils.hasTelpoPrinter(context)) {
            SDKUtil.getInstance(this).initSDK();

            String internalModel = SystemUtil.getInternalModel();
            // Models TPS680P and C8 are skipped here, the same exclusion
            // MainActivityCategoriesPresenter.onFirstViewAttach uses.
            if (!internalModel.equals("TPS680P") && !internalModel.equals("C8") && SystemUtil.isInstallServiceApk()) {
               // Only status 9 leads to any action: the printer interface property is set to usb,
               // then the 80mm USB printer is initialised and started. Status 8 and every other
               // value leave the device as it is, and a start failure is logged without stopping
               // startup.
               int printerStatus = SystemUtil.checkPrinter581(context);
               if (printerStatus == 9 ||printerStatus == 8) {
                   if (printerStatus == 9) {
                       SystemUtil.setProperty("persist.printer.interface", "usb");
                       ThermalPrinter.init80mmUsbPrinter(context);
                       try {
                           ThermalPrinter.start(context);
                       } catch (CommonException e) {
                           L.e(e);
                       }
                   }
               }
            }
        }

        // Built after logging and printer setup, so anything injected from it sees a configured
        // logger.
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public static ApplicationComponent getAppComponent() {
        return applicationComponent;
    }

    /**
     * Takes the last location that applies: the internal cache dir, replaced by the external cache
     * dir when one exists, replaced again by the external storage root when storage is mounted.
     * For example, with storage mounted the result is the storage root even when an external cache
     * dir exists.
     */
    public static String logsFolder() {
        String logs = context.getCacheDir().getAbsolutePath();
        if (context.getExternalCacheDir() != null)
            logs = context.getExternalCacheDir().getAbsolutePath();

        Boolean sdMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdMounted)
            logs = Environment.getExternalStorageDirectory().getAbsolutePath();
        return logs;
    }

    /**
     * Replaces the process's logback configuration with a single rolling file appender attached to
     * the no.obsavik.posprinters logger.
     */
    private static void configureLogger(String logPath) {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Resetting drops earlier appenders and levels, so calling this again does not duplicate
        // file output.
        loggerContext.reset();

        RollingFileAppender logFileAppender = new RollingFileAppender();
        logFileAppender.setContext(loggerContext);
        logFileAppender.setAppend(true);
        logFileAppender.setPrudent(false);
        logFileAppender.setFile(logPath + "/obsavik_ps.log");

        // The live file is rolled once it grows past 10MB.
        LogbackSizeBasedTriggeringPolicy triggeringPolicy = new LogbackSizeBasedTriggeringPolicy();
        triggeringPolicy.setContext(loggerContext);
        triggeringPolicy.setMaxFileSize("10MB");
        triggeringPolicy.start();

        // At most three archives are kept, obsavik_ps.1.log to obsavik_ps.3.log, so with the live
        // file disk use stays near 40MB.
        FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
        rollingPolicy.setContext(loggerContext);
        // The rolling policy uses its parent appender to find the live file it renames into the
        // numbered archives.
        rollingPolicy.setParent(logFileAppender);
        rollingPolicy.setMinIndex(1);
        rollingPolicy.setMaxIndex(3);
        rollingPolicy.setFileNamePattern(logPath + "/obsavik_ps.%i.log");
        rollingPolicy.start();

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);
        encoder.setCharset(Charset.forName("UTF-8"));
        encoder.setPattern("%date %msg%n");
        encoder.start();

        // The policies and the encoder are already started before they are attached, so the
        // appender starts with every part ready.
        logFileAppender.setRollingPolicy(rollingPolicy);
        logFileAppender.setTriggeringPolicy(triggeringPolicy);
        logFileAppender.setEncoder(encoder);
        logFileAppender.start();

        // add the newly created appender to the application's package logger;
        // qualify Logger to disambiguate from org.slf4j.Logger
        Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger("no.obsavik.posprinters");
        // Events at DEBUG and above from loggers under this package go to the file; loggers
        // outside it get no file output from this setup.
        root.setLevel(Level.DEBUG);
        root.addAppender(logFileAppender);

        // print any status messages (warnings, etc) encountered in logback config
        StatusPrinter.print(loggerContext);
    }

}
