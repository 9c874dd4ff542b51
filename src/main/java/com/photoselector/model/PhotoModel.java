package com.photoselector.model;

import java.io.Serializable;

/**
 * One photo on the device, passed between screens in intent extras (hence Serializable).
 */
public class PhotoModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps extras readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** Full path of the image file. */
    private String originalPath;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
