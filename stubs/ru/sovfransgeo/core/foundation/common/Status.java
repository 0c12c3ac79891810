/*
 * Stand-in for the host toolkit's start-up status display, which is not part of this project:
 * it prints each progress step to standard output.
 */
package ru.sovfransgeo.core.foundation.common;

public class Status {

    public void setProgress(String message, int percent) {
        System.out.println(message + " (" + percent + "%)");
    }
}
