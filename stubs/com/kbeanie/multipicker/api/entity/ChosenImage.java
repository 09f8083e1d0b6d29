// Stand-in for com.kbeanie.multipicker.api.entity.ChosenImage of kbeanie's multipicker (not served): the path of
// the picked image's copy.
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private final String originalPath;

    public ChosenImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
