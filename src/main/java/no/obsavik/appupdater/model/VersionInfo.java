package no.obsavik.appupdater.model;

/**
 * The version the update server offers; the fields are those of the POS data model's VersionInfo.
 */
public class VersionInfo extends no.obsavik.mobile.pos.data.VersionInfo {
}
