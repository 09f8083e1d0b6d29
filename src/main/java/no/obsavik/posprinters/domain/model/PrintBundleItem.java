/*
 * Holds one print task's identifiers (task id, bundle id, uuid, job id) and an integer status. It
 * can cross Android component boundaries through Parcel and can also go through Java
 * serialization. CREATOR rebuilds an instance through the protected Parcel constructor, which must
 * read the fields in exactly the order writeToParcel writes them. Equality and hashing use the
 * four identifiers but ignore status.
 */
package no.obsavik.posprinters.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PrintBundleItem implements Parcelable, Serializable {

    /**
     * Android calls createFromParcel to unpack one item and newArray to allocate typed arrays when
     * unparceling arrays or lists of items.
     */
    public static final Creator<PrintBundleItem> CREATOR = new Creator<PrintBundleItem>() {
        @Override
        public PrintBundleItem createFromParcel(Parcel in) {
            return new PrintBundleItem(in);
        }

        @Override
        public PrintBundleItem[] newArray(int size) {
            return new PrintBundleItem[size];
        }
    };

    private long taskId;
    private String bundleId;
    private String uuid;
    private String jobId;
    private int status;

    /**
     * Leaves every string null and taskId and status at 0 until the setters fill them.
     */
    public PrintBundleItem() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(taskId);
        dest.writeString(bundleId);
        dest.writeString(uuid);
        dest.writeString(jobId);
        dest.writeInt(status);
    }

    /**
     * Reads a long, three strings, then an int, mirroring writeToParcel; reordering either side
     * would shift values into the wrong fields.
     */
    protected PrintBundleItem(Parcel in) {

        this.taskId = in.readLong();
        this.bundleId = in.readString();
        this.uuid = in.readString();
        this.jobId = in.readString();
        this.status = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PrintBundleItem that = (PrintBundleItem) o;

        if (taskId != that.taskId)
            return false;
        // Null-safe comparison: two null ids match, but a null id never matches a non-null one.
        if (bundleId != null ? !bundleId.equals(that.bundleId) : that.bundleId != null)
            return false;
        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null)
            return false;
        return jobId != null ? jobId.equals(that.jobId) : that.jobId == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit taskId into 32 bits by XOR of its high and low halves, e.g. taskId
        // 2^32+1 gives 1 XOR 1 = 0.
        int result = (int) (taskId ^ (taskId >>> 32));
        result = 31 * result + (bundleId != null ? bundleId.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (jobId != null ? jobId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getJobId() {
        return jobId;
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

    /**
     * Changing bundleId, uuid, jobId or taskId changes hashCode, so an item already held in a
     * hash-based collection would no longer be found.
     */
    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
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
