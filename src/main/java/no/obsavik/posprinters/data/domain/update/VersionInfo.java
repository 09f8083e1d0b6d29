/*
 * Exposes the shared mobile POS version model under this app's update package.
 */
package no.obsavik.posprinters.data.domain.update;

public class VersionInfo extends no.obsavik.mobile.pos.data.VersionInfo {
}
