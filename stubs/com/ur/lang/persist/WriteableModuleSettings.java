package com.ur.lang.persist;

import com.ur.util.NiceProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the host application's API: a module's settings file, read anew at each call from
 * the folder named by the system property settings.dir (default: the working directory).
 */
public class WriteableModuleSettings {
    private final String fileName;

    public WriteableModuleSettings(String fileName) {
        this.fileName = fileName;
    }

    /**
     * An absent or unreadable file gives empty properties, so the callers' defaults apply.
     */
    public NiceProperties properties() {
        NiceProperties properties = new NiceProperties();
        File file = new File(System.getProperty("settings.dir", System.getProperty("user.dir")), fileName);
        if (file.isFile()) {
            try (InputStream input = new FileInputStream(file)) {
                properties.load(input);
            } catch (IOException e) {
                properties.clear();
            }
        }
        return properties;
    }
}
