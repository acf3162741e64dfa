/*
 * Checks the formatting rules of the two logger bases. BaseLogger2.format applies format
 * arguments, but returns the message unchanged when there are no arguments or they don't fit the
 * placeholders. BaseLogger turns objects into JSON, leaving out fields marked not to serialize. It
 * also splits text into chunks of 1024 characters, at most three.
 */
package cn.com.talletia.lib.log.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.talletia.lib.log.annotation.LoggerExpose;
import cn.com.talletia.lib.log.entity.LogEntity;

import com.google.gson.annotations.Expose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogFormattingTest {

    /**
     * password and token are each marked not to serialize, one with the log library's annotation
     * and one with Gson's, so only name should be written.
     */
    static class Account {
        String name = "ann";
        @LoggerExpose(serialize = false)
        String password = "secret";
        @Expose(serialize = false)
        String token = "t";
    }

    private static String repeat(char c, int n) {
        // A new char array is filled with \0, so replacing it gives n copies of c.
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void messagesArgumentsAndChunksAreFormattedByTheirRules() {
        BaseLogger2<LogEntity> tree = new BaseLogger2<LogEntity>() { };
        assertEquals("a 1", tree.format("a %d", new Object[]{1}));
        assertEquals("100%", tree.format("100%", new Object[0]));      // no args: left as is
        assertEquals("bad %q", tree.format("bad %q", new Object[]{1})); // unknown conversion: left as is

        BaseLogger<LogEntity> printer = new BaseLogger<LogEntity>().setPrettyPrint(false);
        // fields marked not to serialize stay out of the log; null gives {}
        assertEquals("{\"name\":\"ann\"}{}", printer.format(new Object[]{new Account(), null}));

        assertArrayEquals(new String[]{""}, printer.splitChunks(""));
        // 1024 + 1024 + 452 characters give three chunks, the last holding the 452 c's.
        String[] parts = printer.splitChunks(repeat('a', 1024) + repeat('b', 1024) + repeat('c', 452));
        assertEquals(3, parts.length);
        assertEquals(repeat('c', 452), parts[2]);
        // at most 3 chunks of 1024: the rest is cut
        parts = printer.splitChunks(repeat('x', 3072) + "tail");
        assertEquals(3, parts.length);
        assertEquals(repeat('x', 1024), parts[2]);
    }

    @Test
    public void aMessageWhoseArgumentsDoNotFitItsPlaceholdersIsLeftAsIs() {
        BaseLogger2<LogEntity> tree = new BaseLogger2<LogEntity>() { };
        // A string given for %d, and a missing second argument, both make formatting fail, so the
        // raw message comes back.
        assertEquals("count %d", tree.format("count %d", new Object[]{"ten"}));
        assertEquals("%s of %s", tree.format("%s of %s", new Object[]{"one"}));
    }
}
