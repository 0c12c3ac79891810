/*
 * Stand-in for the host toolkit's job manager: a project's folder is the folder of its name
 * under the system property cluster.proj_root.
 */
package ru.sovfransgeo.toolkit.gct.jobmanager;

import java.io.File;
import java.io.IOException;

public class JobManager {

    public static File getProjDir(String projectName) throws IOException {
        String root = System.getProperty("cluster.proj_root");
        if (root == null)
            throw new IOException("cluster.proj_root is not set");
        File dir = new File(root, projectName);
        if (!dir.isDirectory())
            throw new IOException("No project folder " + dir);
        return dir;
    }
}
