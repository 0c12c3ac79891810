/*
 * Stand-in for the host toolkit's project file reader. A project file is a java.util.Properties
 * file named <projectName>.gvtProject; its properties are the project's resources.
 */
package ru.sovfransgeo.toolkit.gct.gvtproject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

public class GVTProject {

    private final File file;
    private final Properties resources = new Properties();

    /** Reads <projectName>.gvtProject from the working directory. */
    public GVTProject(String projectName) throws GVTProjectException {
        this(System.getProperty("user.dir"), projectName, 0);
    }

    /** Reads <projectName>.gvtProject from startPath or the nearest of its depth parents. */
    public GVTProject(String startPath, String projectName, int depth) throws GVTProjectException {
        File dir = new File(startPath).getAbsoluteFile();
        File found = null;
        for (int i = 0; i <= depth && dir != null && found == null; i++, dir = dir.getParentFile()) {
            File candidate = new File(dir, projectName + ".gvtProject");
            if (candidate.isFile())
                found = candidate;
        }
        if (found == null)
            throw new GVTProjectException("No " + projectName + ".gvtProject found from " + startPath);
        file = found;
        try (InputStream in = Files.newInputStream(file.toPath())) {
            resources.load(in);
        } catch (IOException e) {
            throw new GVTProjectException(file + ": " + e.getMessage());
        }
    }

    /** The named resource of the project, or null. */
    public String getRessourceString(String name) {
        return resources.getProperty(name);
    }

    public String getGVTProjectFilePath() {
        return file.getPath();
    }
}
