/*
 * Stand-in for the host toolkit's Excel exporter: writes a DataTransfer's header and data rows
 * to its file as an .xls workbook through Apache POI's HSSF, one cell per field.
 */
package ru.sovfransgeo.core.foundation.io.excel;

import java.awt.Component;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import ru.sovfransgeo.core.foundation.io.DataTransfer;

public class ExcelXLSExporter {

    private final DataTransfer data;

    public ExcelXLSExporter(DataTransfer data) {
        this.data = data;
    }

    /** Writes the workbook; parent is the window a dialog would belong to, and may be null. */
    public void doExport(Component parent) {
        try (HSSFWorkbook workbook = new HSSFWorkbook();
             OutputStream out = new FileOutputStream(data.getFileName())) {
            Sheet sheet = workbook.createSheet();
            if (data.getHeaderRow() != null)
                addRow(sheet, data.getHeaderRow());
            for (StringBuffer row : data.getDataRows())
                addRow(sheet, row);
            workbook.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void addRow(Sheet sheet, StringBuffer text) {
        String line = text.toString();
        if (line.endsWith(data.rowSeparator_))
            line = line.substring(0, line.length() - data.rowSeparator_.length());
        Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
        String[] cells = line.split(Pattern.quote(data.cellSeparator_), -1);
        for (int i = 0; i < cells.length; i++)
            row.createCell(i).setCellValue(cells[i]);
    }
}
