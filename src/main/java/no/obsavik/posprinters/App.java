/*
 * Sets up the application on creation. It records the singleton instance, starts an internet
 * connectivity monitor, schedules a repeating broadcast to AppCheckerReceiver when a token is
 * stored, and brings up the printer SDK on devices that have it. It then builds the Dagger
 * component and injects itself. Static getters hand the instance, the component and a lazily
 * created DbHelper to other code. setupLogger replaces logback's configuration with a rolling file
 * appender for the app's own logger, writing under the folder chosen by logsFolder.
 */
package no.obsavik.posprinters;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.util.StatusPrinter;

import com.common.apiutil.CommonException;
import com.common.apiutil.printer.ThermalPrinter;
import com.common.apiutil.util.SDKUtil;
import com.common.apiutil.util.SystemUtil;
import com.vladan.networkchecker.InternetManager;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import java.nio.charset.Charset;
import java.util.Calendar;

import javax.inject.Inject;

import no.obsavik.posprinters.db.DbHelper;
import no.obsavik.posprinters.di.ApplicationComponent;
import no.obsavik.posprinters.di.ApplicationModule;
import no.obsavik.posprinters.di.DaggerApplicationComponent;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.PrintUtils;
import no.obsavik.posprinters.receiver.AppCheckerReceiver;
import no.obsavik.posprinters.util.LogbackSizeBasedTriggeringPolicy;
import no.obsavik.posprinters.utils.preference.SpUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;

public class App extends Application implements HasAndroidInjector {

    public static final String LOG_PREFIX = "obsavik_ps";

    private static boolean debug;
    private static App sInstance;
    @Inject
    DispatchingAndroidInjector<Object> androidInjector;
    private InternetManager networkWatcher;
    private static DbHelper dbHelper;
    private static ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before setupRecurringAlarm, which reads the token through App.getInstance().
        sInstance = this;

        // watch network connectivity
        setupNetworkWatcher();

        // schedule the periodic app checker
        setupRecurringAlarm();

        // initialise the Telpo printer SDK and, on USB-attached printers, start the 80mm printer
        if (PrintUtils.checkPackage(sInstance, "com.common.service") || PrintUtils.hasTelpoPrinter(sInstance)) {
            // Reached when the com.common.service package is installed or PrintUtils reports the
            // printer hardware.
            SDKUtil.getInstance(this).initSDK();
            final String internalModel = SystemUtil.getInternalModel();

            // The TPS680P and C8 models skip the USB printer probe entirely.
            if(!internalModel.equals("TPS680P") && !internalModel.equals("C8")) {
                if (SystemUtil.isInstallServiceApk()) {
                    int result = SystemUtil.checkPrinter581(sInstance);
                    // Only result 9 switches the printer interface property to usb, initialises
                    // the 80mm USB printer and starts it.
                    if (result == 9 || result == 8) {
                        if (result == 9) {
                            SystemUtil.setProperty("persist.printer.interface", "usb");
                            ThermalPrinter.init80mmUsbPrinter(sInstance);

                            try {
                                // A failed start is logged and does not stop onCreate, so the
                                // Dagger setup below still runs.
                                ThermalPrinter.start(sInstance);
                            } catch (CommonException e) {
                                L.e(e);
                            }
                        }
                    }
                }
            }
        }

        // Built after the printer setup; until this and inject complete, getAppComponent returns
        // null and androidInjector is unset.
        applicationComponent = DaggerApplicationComponent.builder()
                .application(this)
                .applicationModule(new ApplicationModule(this))
                .build();

        // Fills the @Inject androidInjector field that androidInjector() returns.
        applicationComponent.inject(this);
    }

    private void setupNetworkWatcher() {
        networkWatcher = InternetManager.getInternetManager(this);
        networkWatcher.registerInternetMonitor();
    }

    public void setupRecurringAlarm() {
        String token = (String) SpUtils.get(App.getInstance(), "token", "");

        // do not enable alarm when there is no user information stored
        if(StringUtils.isBlank(token)) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, AppCheckerReceiver.class);
        // Request code 0 with an intent for the same receiver identifies one PendingIntent, so a
        // second call replaces the schedule, and cancelRecurringAlarm can match it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 1);

        L.d("setupRecurringAlarm alarmManager = " + alarmManager);

        if (alarmManager != null) {
            // First fires one minute from now, then repeats with a 10000 ms interval, waking the
            // device under RTC_WAKEUP.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 10000, pendingIntent);
        }
    }

    public void cancelRecurringAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AppCheckerReceiver.class);
        // Must build the same intent and request code as setupRecurringAlarm, or cancel will not
        // match the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public void setupLogger() {
        // reset the default context (which may already have been initialized)
        // since we want to reconfigure it
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        lc.reset();

        String logsFolder = logsFolder();
        String logFname = logsFolder + "/" + LOG_PREFIX + ".log";
        String logRollingFnamePattern = logsFolder + "/" + LOG_PREFIX + ".%i.log";

        // setting up a file appender
        RollingFileAppender<ILoggingEvent> rfAppender = new RollingFileAppender<>();
        rfAppender.setContext(lc);
        rfAppender.setAppend(true);
        rfAppender.setPrudent(false);
        rfAppender.setFile(logFname);

        // setting rolling policy
        LogbackSizeBasedTriggeringPolicy<ILoggingEvent> triggeringPolicy = new LogbackSizeBasedTriggeringPolicy<>();
        triggeringPolicy.setContext(lc);
        // At 10MB the active file rolls. The window keeps obsavik_ps.1.log through obsavik_ps.5.log:
        // existing files shift up one and the oldest, .5, is deleted.
        triggeringPolicy.setMaxFileSize("10MB");
        triggeringPolicy.start();

        FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
        rollingPolicy.setContext(lc);
        // The rolling policy needs its parent appender to know which active file to rename when
        // rolling.
        rollingPolicy.setParent(rfAppender);
        rollingPolicy.setFileNamePattern(logRollingFnamePattern);
        rollingPolicy.setMinIndex(1);
        rollingPolicy.setMaxIndex(5);
        rollingPolicy.start();

        // setting up a file appender encoder
        PatternLayoutEncoder logEncoder = new PatternLayoutEncoder();
        logEncoder.setContext(lc);
        logEncoder.setCharset(Charset.forName("UTF-8"));
        // Each line holds only the timestamp and the message; level and logger name are not
        // written.
        logEncoder.setPattern("%date %msg%n");
        logEncoder.start();

        // assembling the logger
        rfAppender.setRollingPolicy(rollingPolicy);
        rfAppender.setTriggeringPolicy(triggeringPolicy);
        rfAppender.setEncoder(logEncoder);
        // Started last, once its policies and encoder are started and attached; an appender that
        // is not started writes nothing.
        rfAppender.start();

        // set custom logger for this app
        Logger log = (Logger) LoggerFactory.getLogger("no.obsavik.posprinters");
        // Only "no.obsavik.posprinters" and its child loggers write to the file, at DEBUG and
        // above. Other loggers have no appender after the reset.
        log.setLevel(Level.DEBUG);
        log.addAppender(rfAppender);

        // print logback's internal status
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Prints logback's status messages, including any errors from the configuration steps
        // above, to standard output.
        StatusPrinter.print(loggerContext);
    }

    /**
     * Uses the root of external storage when it is mounted; otherwise the app's external cache
     * directory, or the internal cache directory when that is null.
     */
    public String logsFolder() {
        String logsFolder;
        String internalStorage = sInstance.getCacheDir().getAbsolutePath();
        String externalStorage = sInstance.getExternalCacheDir() != null
                ? sInstance.getExternalCacheDir().getAbsolutePath()
                : internalStorage;

        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (isSDPresent) {
            logsFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            logsFolder = externalStorage;
        }
        return logsFolder;
    }

    /**
     * Creates the DbHelper on first call from the application instance and reuses it afterwards;
     * the field is static, so one helper serves the whole process.
     */
    public DbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DbHelper(sInstance);
        }
        return dbHelper;
    }

    /**
     * Returns null until onCreate has run.
     */
    public synchronized static App getInstance() {
        return sInstance;
    }

    public static ApplicationComponent getAppComponent() {
        return applicationComponent;
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}
