/*
 * Tests that Logger2 writes lines into per-level files under a temporary folder, filtered by level
 * and rolled over by size. initLogs clears the manager's config, then installs a date-and-size
 * file namer, a printer that builds entities, a level filter and an encoder that turns each entity
 * into a tag:message line. Each test logs a few lines, then reads back the files named by level
 * and today's date.
 */
package cn.com.talletia.lib.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talletia.lib.log.core.BaseLogger;
import cn.com.talletia.lib.log.core.LogLevelFilter;
import cn.com.talletia.lib.log.core.LoggerConfig;
import cn.com.talletia.lib.log.core.LoggerManager;
import cn.com.talletia.lib.log.entity.LogEntity;
import cn.com.talletia.lib.log.entity.LogType;
import cn.com.talletia.lib.log.naming.LogFileNamer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class Logger2Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A printer that hands every line on as an entity, as the mail core's record factory does. */
    static class RecordPrinter extends BaseLogger<LogEntity<String>> {
        /**
         * Builds an entity from the tag, message, priority (as its type) and throwable, so the
         * encoder set in initLogs can read the tag and message back.
         */
        @Override
        public LogEntity<String> doLog(int priority, String tag, Throwable throwable, String message) {
            return new LogEntity<>(new LogEntity.LogEntityBuilder<String>()
                    .setTag(tag).setMessage(message).setType(priority).setThrowable(throwable));
        }
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Starts the log files in a new folder, each file up to maxSize bytes, from the given level up. */
    private File initLogs(int maxSize, LogType level) throws Exception {
        // init takes the first config only: clear one left by another test in this sandbox
        Field config = LoggerManager.class.getDeclaredField("config");
        // The field is private, so access is opened before the singleton's config is set to null.
        config.setAccessible(true);
        config.set(LoggerManager.getInstance(), null);

        // newFolder fails if the name already exists under this rule's folder, so initLogs can run
        // only once per test.
        File dir = tmp.newFolder("logs");
        // The folder path is passed as the tag, and the level folders appear under it, so it
        // serves as the root for the log files.
        LoggerConfig.Builder<LogEntity> builder = new LoggerConfig.Builder<LogEntity>()
                .setTag(dir.getAbsolutePath())
                .setAppender(new LogFileNamer<LogEntity>("yyyyMMdd", maxSize))
                .setPrinter(new RecordPrinter().setLogAll(true))
                .setLogLevelFilter(new LogLevelFilter<LogEntity>(level));
        // Each entity becomes tag, colon, message and newline; the throwable is not written, which
        // is why the error file holds only db:failed.
        builder.setLogger(e -> (e.getTag() + ":" + e.getMessage() + "\n").getBytes());
        LoggerManager.getInstance().init(builder.build());
        return dir;
    }

    @Test
    public void linesAtOrAboveTheLevelAreWrittenToTheirTypeFileAndRolledOverAtTheSizeLimit() throws Exception {
        File dir = initLogs(20, LogType.INFO);
        assertTrue(Logger2.isFileEnabled());

        Logger2.info("net", "hello %s", "x");          // 12 bytes: first file
        Logger2.info("net", "again");                   // does not fit the 8 left: next file
        Logger2.debug("net", "dropped");                // below INFO
        Logger2.errorWithThrowable("db", "failed", new IllegalStateException("x"));

        // Formatted with the same yyyyMMdd pattern as the namer, so the expected file names carry
        // today's date.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals("net:hello x\n", read(new File(dir, "INFO/info_log_" + day + ".txt")));
        // The rolled-over file gets (1) before .txt: the 12 bytes already written plus 10 for
        // net:again would pass the 20-byte limit.
        assertEquals("net:again\n", read(new File(dir, "INFO/info_log_" + day + "(1).txt")));
        assertEquals("db:failed\n", read(new File(dir, "ERROR/error_log_" + day + ".txt")));
        // The debug line is filtered before any file is made, so no DEBUG folder is created.
        assertFalse(new File(dir, "DEBUG").exists());
    }

    @Test
    public void theLogToolsLinesGoOutAtTheLevelTheirNamesSay() throws Exception {
        // VERBOSE is the lowest level here, so all three of the following lines pass the filter.
        File dir = initLogs(1024, LogType.VERBOSE);

        Logger2.logVerbose("v %s", 1);
        Logger2.logDebug("d %s", 2);
        Logger2.logWarn("w %s", 3);

        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Each line is tagged LogTools and goes to the level its method name gives.
        assertEquals("LogTools:v 1\n", read(new File(dir, "VERBOSE/verbose_log_" + day + ".txt")));
        assertEquals("LogTools:d 2\n", read(new File(dir, "DEBUG/debug_log_" + day + ".txt")));
        assertEquals("LogTools:w 3\n", read(new File(dir, "WARN/warn_log_" + day + ".txt")));
    }
}
