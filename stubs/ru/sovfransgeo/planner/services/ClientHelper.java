/*
 * Stand-in for the client of the job-distribution server, which is not rebuilt here. It reads a
 * job's register table from the text file "registers" in the job's folder, one register a line
 * as "<number> <name>".
 */
package ru.sovfransgeo.planner.services;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ClientHelper {

    public static ClientHelper fromDistrib() {
        return new ClientHelper();
    }

    /** The register names of the job, in file order; null when it has no register table. */
    public List<String> getRegisterNameList(String project, String jobPath) throws IOException {
        return column(jobPath, 1);
    }

    /** The register numbers of the job, in file order; null when it has no register table. */
    public List<String> getRegisterNumberList(String project, String jobPath) throws IOException {
        return column(jobPath, 0);
    }

    private static List<String> column(String jobPath, int index) throws IOException {
        File table = new File(jobPath, "registers");
        if (!table.isFile())
            return null;
        List<String> values = new ArrayList<>();
        for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+", 2);
            if (fields.length == 2)
                values.add(fields[index]);
        }
        return values;
    }
}
