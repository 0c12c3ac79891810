/*
 * Stand-in for the host toolkit's project-file error: thrown when no project file is found or read.
 */
package ru.sovfransgeo.toolkit.gct.gvtproject;

public class GVTProjectException extends Exception {

    private static final long serialVersionUID = 1L;

    public GVTProjectException(String message) {
        super(message);
    }
}
