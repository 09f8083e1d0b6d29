/*
 * Parses a dotted version string into int parts and compares two versions part by part. Text after
 * the first non-digit in a part is dropped, so "3-beta" reads as 3 and "rc1" reads as 0. A null
 * string gives no parts, which compares equal to "0". A part that is larger than an int throws
 * NumberFormatException.
 */
package no.obsavik.appupdater.model;

/**
 * A dotted version number ("1.2.32"), compared part by part as numbers; a missing part counts as 0.
 */
public class Version implements Comparable<Version> {

    private final int[] parts;

    public Version(String version) {
        String[] split = version == null ? new String[0] : version.trim().split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            String digits = split[i].replaceAll("\\D.*$", "");
            parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }
    }

    public boolean isHigherThan(String version) {
        return compareTo(new Version(version)) > 0;
    }

    public boolean isLowerThan(String version) {
        return compareTo(new Version(version)) < 0;
    }

    @Override
    public int compareTo(Version other) {
        // Missing parts count as 0, so "1.2" equals "1.2.0" and "1.10" is higher than "1.9".
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
