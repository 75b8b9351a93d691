/*
 * Checks ScannerSession release counting with an immediate executor. After one acquire, the first
 * release completes at once and clears both static caches but keeps the engine. The second release
 * calls the engine's release once and sets the static closedOnce flag, and a third release throws
 * IllegalStateException. The close event is logged off the test thread.
 */
package scanner;

import static org.junit.Assert.*;

import cache.ModelCache;
import cache.ResultCache;
import shared.EventLogger;
import tasks.TaskExecutors;
import tasks.TaskImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScannerSessionTest {

    @Test
    public void lastReleaseClosesEngineAndLogsOnce() throws Exception {
        NativeEngine engine = new NativeEngine();
        EventLogger logger = new EventLogger();
        ScannerSession session = new ScannerSession(engine, 257, true, logger, TaskExecutors.IMMEDIATE);
        session.acquire();
        ResultCache.entries.put("r", 1);
        ModelCache.entries.put("m", 1);
        TaskImpl first = (TaskImpl) session.release();
        assertTrue(first.complete);
        assertTrue(ResultCache.entries.isEmpty() && ModelCache.entries.isEmpty());
        assertEquals(0, engine.releases);
        session.release();
        assertEquals(1, engine.releases);
        assertTrue(ScannerSession.closedOnce);
        assertFalse(session.closed.get());
        try {
            session.release();
            fail();
        } catch (IllegalStateException expected) {
        }
        // Polls for up to five seconds for the first log, then waits 200 ms more so that a
        // duplicate log would also be caught.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("EventLogger").isEmpty(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        assertEquals(1, ShadowLog.getLogsForTag("EventLogger").size());
        assertEquals("ON_DEVICE_BARCODE_CLOSE: " + logger.sessionId()
                + ", LogEvent{modelType=TYPE_THICK, closeDetails=CloseDetails{options=[1, 256]}}",
                ShadowLog.getLogsForTag("EventLogger").get(0).msg);
    }
}
