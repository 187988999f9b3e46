/*
 * Checks that LogAdapter maps Android log levels onto ShadowLog, and that StrategyHolder reads a
 * reporting strategy from ReportSdk, whose tag and level then filter what LogAdapter writes. reset
 * applies a default StrategyConfig after each test, so a strategy left by one test cannot filter
 * the logs of the next.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.report.log.LogAdapter;
import app.report.strategy.StrategyConfig;
import app.report.strategy.StrategyHolder;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @After
    public void reset() {
        new StrategyConfig().apply();
    }

    @Test
    public void logAdapterMapsLevelsAndDropsUnknown() {
        LogAdapter adapter = new LogAdapter();
        // ASSERT is written as ERROR with the throwable's name in the message, and level 99 is
        // dropped, so only two entries reach the tag.
        adapter.log(Log.ASSERT, "tagA", "boom", new IllegalStateException("x"));
        adapter.println(Log.WARN, "tagA", "careful");
        adapter.println(99, "tagA", "dropped");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("tagA");
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg.contains("IllegalStateException"));
        assertEquals(Log.WARN, logs.get(1).type);
    }

    @Test
    public void strategyHolderAppliesTheStrategyAndKeepsItOnFailure() throws Exception {
        // Strategy with rt "7", ret "1" and a param that sets alc "net" and level "w"; the holder
        // built after this reads it.
        ReportSdk.getReportsdk().updateStrategy("[{\"rt\":\"7\",\"ret\":\"1\",\"param\":\"{\\\"alc\\\":\\\"net\\\",\\\"level\\\":\\\"w\\\"}\"}]");
        StrategyHolder holder = new StrategyHolder();
        StrategyConfig config = holder.getConfig();
        assertEquals("net", config.alc);
        LogAdapter adapter = new LogAdapter();
        // Under tag "net" at level "w", INFO on "net" and ERROR on "other" are both dropped, which
        // leaves one entry.
        adapter.println(Log.INFO, "net", "below level");
        adapter.println(Log.ERROR, "other", "other tag");
        adapter.println(Log.ERROR, "net", "reported");
        assertEquals(1, ShadowLog.getLogsForTag("net").size());
        assertTrue(ShadowLog.getLogsForTag("other").isEmpty());

        // A strategy with ret "0" makes markStale report failure, yet the holder keeps the last
        // good alc "net".
        ReportSdk.getReportsdk().updateStrategy("[{\"rt\":\"7\",\"ret\":\"0\",\"param\":\"{\\\"alc\\\":\\\"x\\\"}\"}]");
        holder.markStale();
        assertEquals(false, holder.isSuccess());
        assertEquals("net", holder.getConfig().alc);
    }
}
