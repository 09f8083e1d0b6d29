package no.obsavik.posprinters.data.domain.update;

import java.util.Date;

import lombok.Data;

@Data
public class VersionInfo {
    private String appId;
    private String versionCurrent;
    private String versionMin;
    private Date updateDate;
    private String updateInfo;
    private String updateUrl;
}
