/*
 * Checks logging and monitoring as driven by configuration. The first test writes a copy of
 * guarana-conf.xml, edited to enable features, sample every 50 ms and log as XML, into a temporary
 * folder. It then runs this class's main in a new JVM with that folder as working directory and
 * checks the CSV monitor files and the log left there. The second test calls LogSystem.doLog twice
 * with different maps and checks the target file, level, format, append mode and console
 * suppression.
 */
package guarana.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import guarana.toolkit.engine.Scheduler;
import guarana.util.logging.LogSystem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingAndMonitorsTest {

    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    /** Runs a scheduler for a moment in the working directory: the test below starts it in a new JVM. */
    public static void main(String[] args) throws Exception {
        Scheduler scheduler = new Scheduler("monitored");
        scheduler.start();
        Thread.sleep(500);
        scheduler.stop();
        // Exiting with code 0 ends the child JVM even if any non-daemon thread is left, and the
        // parent test checks that code.
        System.exit(0);
    }

    private static void assertCsv(Path file, int columns) throws Exception {
        List<String> lines = Files.readAllLines(file);
        // The 4 to 12 line range leaves slack around the roughly ten samples that a 50 ms interval
        // gives over the 500 ms run. Each line must split into exactly the given number of
        // comma-separated fields.
        assertTrue(file + ": " + lines.size(), lines.size() >= 4 && lines.size() <= 12);
        for (String line : lines) {
            assertEquals(columns, line.split(",").length);
        }
    }

    @Test(timeout = 30000)
    public void schedulerLogsAndMonitorsAsItsConfigurationSays() throws Exception {
        File dir = temporary.getRoot();
        // Each replace needs that exact text in the file. If a text is missing, that setting stays
        // unchanged and the checks below fail.
        String conf = new String(Files.readAllBytes(Paths.get("guarana-conf.xml")), StandardCharsets.UTF_8)
                .replace("enabled=\"false\"", "enabled=\"true\"")
                .replace("<interval>1000<", "<interval>50<")
                .replace("<output-format>text<", "<output-format>xml<");
        Files.write(dir.toPath().resolve("guarana-conf.xml"), conf.getBytes(StandardCharsets.UTF_8));
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // The child uses the same java binary and class path. inheritIO sends its output to the
        // test's own console.
        java.lang.Process run = new ProcessBuilder(java, "-ea", "-cp", System.getProperty("java.class.path"),
                getClass().getName()).directory(dir).inheritIO().start();
        assertEquals(0, run.waitFor());

        assertCsv(dir.toPath().resolve("work-queue.csv"), 3);
        assertCsv(dir.toPath().resolve("workers.csv"), 4);
        assertCsv(dir.toPath().resolve("memory.csv"), 4);
        String log = new String(Files.readAllBytes(dir.toPath().resolve("guarana.log")), StandardCharsets.UTF_8);
        assertTrue(log.contains("<record>") && log.contains("WorkerThread-4"));
    }

    @Test
    public void logSystemLogsToAFileAtTheConfiguredLevelAndFormat() throws Exception {
        Map<String, String> conf = new HashMap<String, String>();
        File appended = temporary.newFile();
        Files.write(appended.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
        conf.put("file", appended.getPath());
        conf.put("append", "true");
        conf.put("suppress-console-output", "true");
        // At WARNING the info record is dropped and the warning is kept.
        conf.put("level", "WARNING");
        conf.put("output-format", "text");
        conf.put("subsystem", "appended");
        LogSystem.doLog(conf);
        // A child of the subsystem logger, so its records reach the handler that doLog installed
        // on the parent.
        Logger logger = Logger.getLogger("appended.child");
        logger.info("hidden");
        logger.warning("shown");
        String text = new String(Files.readAllBytes(appended.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("old\n") && text.contains("shown"));
        assertFalse(text.contains("hidden") || text.contains("<record>"));
        // With console output suppressed, the subsystem logger stops passing records to its
        // parents' handlers. The second configuration leaves that on.
        assertFalse(logger.getParent().getUseParentHandlers());

        File replaced = temporary.newFile();
        Files.write(replaced.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
        conf.put("file", replaced.getPath());
        // Without append the file is truncated, so the old line must be gone.
        conf.put("append", "false");
        conf.put("suppress-console-output", "false");
        conf.put("output-format", "xml");
        conf.put("subsystem", "replaced");
        LogSystem.doLog(conf);
        logger = Logger.getLogger("replaced.child");
        logger.severe("shown");
        text = new String(Files.readAllBytes(replaced.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("<record>") && text.contains("shown") && !text.contains("old"));
        assertTrue(logger.getParent().getUseParentHandlers());
    }
}
