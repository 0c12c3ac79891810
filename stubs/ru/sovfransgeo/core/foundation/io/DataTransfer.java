/*
 * Stand-in for the host toolkit's table transfer buffer: a header row and data rows of text,
 * cells split at cellSeparator_, for an exporter to write to a file.
 */
package ru.sovfransgeo.core.foundation.io;

import java.util.ArrayList;
import java.util.List;

public class DataTransfer {

    public String cellSeparator_ = "\t";
    public String rowSeparator_ = "\n";

    private StringBuffer headerRow;
    private final List<StringBuffer> dataRows = new ArrayList<>();
    private String fileName;

    public void addHeaderRow(StringBuffer row) {
        headerRow = row;
    }

    public void addDataRow(StringBuffer row) {
        dataRows.add(row);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public StringBuffer getHeaderRow() {
        return headerRow;
    }

    public List<StringBuffer> getDataRows() {
        return dataRows;
    }

    public String getFileName() {
        return fileName;
    }
}
