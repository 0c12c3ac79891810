/*
 * Checks how Util finds the current project and a job's registers. With no project file under
 * user.dir, the project name is null and the path is user.dir itself. Once a project file names
 * the project and cluster.proj_root holds its folder, both the name and the path come from there.
 * Register tables are read from a file named registers in the job folder, with a number and a name
 * on each line.
 */
package ru.dorroria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs in its own JVM (surefire reuseForks=false): it moves user.dir. */
class LookupsTest {

    @TempDir
    Path tmp;

    @Test
    void projectAndRegistersAreLookedUpFromTheProjectFiles() throws Exception {
        String start = System.getProperty("user.dir");
        try {
            System.setProperty("user.dir", tmp.toString());
            assertNull(Util.getProjectName());
            assertEquals(tmp.toString(), Util.getProjectPath());

            Files.writeString(tmp.resolve("AltairMSPS.gvtProject"), "AltairMSPS=survey\nProject=survey\n");
            File projects = tmp.resolve("projects").toFile();
            new File(projects, "survey").mkdirs();
            System.setProperty("cluster.proj_root", projects.getPath());
            assertEquals("survey", Util.getProjectName());
            assertEquals(new File(projects, "survey").getAbsolutePath(), Util.getProjectPath());

            File job = tmp.resolve("line1/job").toFile();
            job.mkdirs();
            // A job folder without a table gives an empty set, not null.
            assertEquals(new TreeSet<String>(), Util.getRegisterListForJob(job.getPath()));
            Files.writeString(new File(job, "registers").toPath(), "2 vel\n1 stat\n3 vel\n");
            // The set form gives names without repeats and sorted; the form that also takes the
            // project gives them in file order with repeats.
            assertEquals(new TreeSet<>(List.of("stat", "vel")), Util.getRegisterListForJob(job.getPath()));
            assertEquals(List.of("vel", "stat", "vel"), Util.getRegisterListForJob("survey", job.getPath()));
            SortedSet<String> numbers = Util.getRegisterNumberListForJob(job.getPath());
            assertEquals(new TreeSet<>(List.of("1", "2", "3")), numbers);
            // The temporary folder's parent gives null, unlike the job folder above.
            assertNull(Util.getRegisterListForJob(tmp.getParent().toString()));
        } finally {
            // Restores user.dir even when an assertion fails.
            System.setProperty("user.dir", start);
        }
    }
}
