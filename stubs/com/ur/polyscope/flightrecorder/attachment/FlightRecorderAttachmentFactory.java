package com.ur.polyscope.flightrecorder.attachment;

import java.io.File;

/**
 * Stand-in for the host application's API: makes report attachments.
 */
public class FlightRecorderAttachmentFactory {

    public FlightRecorderAttachment create(File file, String targetFolder, String mediaType) {
        return new FlightRecorderAttachment(file, targetFolder, mediaType);
    }
}
