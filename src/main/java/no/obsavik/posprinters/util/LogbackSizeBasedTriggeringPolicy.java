package no.obsavik.posprinters.util;

import java.io.File;

import ch.qos.logback.core.rolling.TriggeringPolicyBase;
import ch.qos.logback.core.util.FileSize;

/**
 * Triggers a roll over once the active log file has reached the maximum size. The size is checked
 * on every event.
 */
public class LogbackSizeBasedTriggeringPolicy<E> extends TriggeringPolicyBase<E> {

    private FileSize maxFileSize = FileSize.valueOf("10MB");

    @Override
    public boolean isTriggeringEvent(File activeFile, E event) {
        return activeFile.length() >= maxFileSize.getSize();
    }

    public void setMaxFileSize(String maxFileSize) {
        this.maxFileSize = FileSize.valueOf(maxFileSize);
    }
}
