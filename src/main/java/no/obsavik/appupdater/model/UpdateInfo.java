package no.obsavik.appupdater.model;

/**
 * Result of a version check: either up to date, or the version to update to.
 */
public class UpdateInfo {

    public static final UpdateInfo UP_TO_DATE = new UpdateInfo(null);

    private final VersionInfo versionInfo;

    private UpdateInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public static UpdateInfo updateToVersion(VersionInfo versionInfo) {
        return new UpdateInfo(versionInfo);
    }

    public boolean isUpdateRequired() {
        return versionInfo != null;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }
}
