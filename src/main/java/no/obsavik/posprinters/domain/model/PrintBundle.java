/*
 * Mutable, serializable record of one bundle, filled through the no-argument constructor and the
 * setters. equals and hashCode use the same three fields, so a bundle stays findable in a hash set
 * when only its status changes.
 */
package no.obsavik.posprinters.domain.model;

import java.io.Serializable;

/**
 * One bundle of a print task. status: 0 in progress, 1 printed, 2 failed.
 */
public class PrintBundle implements Serializable {

    private String id;
    private long taskId;
    private String uuid;
    /**
     * Stays 0 until setStatus is called.
     */
    private int status;

    public PrintBundle() {

    }

    /**
     * Identity is id, taskId and uuid; status is left out, as in PrintBundleItem.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a PrintBundle.
        if (o == null || getClass() != o.getClass())
            return false;

        PrintBundle that = (PrintBundle) o;

        if (taskId != that.taskId)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit taskId into an int the way Long.hashCode does, and a null id or uuid
        // adds 0. Example: taskId 7 with both strings null gives 31*(31*7) = 6727.
        int result = (int) (taskId ^ (taskId >>> 32));
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        return result;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
