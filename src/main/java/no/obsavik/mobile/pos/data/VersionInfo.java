/*
 * Serializable holder for an app id, current and minimum version strings, an update date, update
 * notes and an update URL, with Lombok-generated accessors.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class VersionInfo implements Serializable {

    private String appId;
    private String versionCurrent;
    private String versionMin;
    private Date updateDate;
    private String updateInfo;
    private String updateUrl;

}
