package com.ur.polyscope.flightrecorder.attachment;

import java.io.File;

/**
 * Stand-in for the host application's API: a file to put into a report's folder.
 */
public class FlightRecorderAttachment {
    private final File file;
    private final String targetFolder;
    private final String mediaType;

    FlightRecorderAttachment(File file, String targetFolder, String mediaType) {
        this.file = file;
        this.targetFolder = targetFolder;
        this.mediaType = mediaType;
    }

    public File getFile() {
        return file;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public String getMediaType() {
        return mediaType;
    }
}
