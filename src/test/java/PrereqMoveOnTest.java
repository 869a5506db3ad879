/*
 * Runs PrereqMoveOn in a silent wizard with a chosen ExecReturnCode and reads back the PrereqMove
 * property. It also checks how getErrText maps the bits of a code to bundle messages.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

/** PrereqMoveOn: the prerequisite check's exit code in silent mode, and its bit mask. */
class PrereqMoveOnTest
{
    ResourceBundle rb = ResourceBundle.getBundle("GrouperResources");

    String prereqMove(String execReturnCode)
    {
        System.clearProperty("PrereqMove");
        System.setProperty("ExecReturnCode", execReturnCode);
        Host.run(new PrereqMoveOn(), Host.wizard());
        return System.getProperty("PrereqMove");
    }

    @Test
    void silentModeStopsOnFailedOrUnfinishedCheck()
    {
        // Code 6 and code -1, the exit code ProcessExec keeps until a process has ended, both give
        // Stop. Code 0 leaves PrereqMove unset.
        assertEquals("Stop", prereqMove("6"));
        assertNull(prereqMove("0"));
        assertEquals("Stop", prereqMove("-1"));
    }

    @Test
    void errTextNamesEachSetBit()
    {
        PrereqMoveOn action = new PrereqMoveOn();

        // 6 is binary 110, so bits 1 and 2 bring in TXT1 and TXT2. TXT7 appears as well, but TXT0
        // does not.
        action.getErrText(6);
        assertTrue(action.errText.contains(rb.getString("SRV_ERR_TXT1")));
        assertTrue(action.errText.contains(rb.getString("SRV_ERR_TXT2")));
        assertTrue(action.errText.contains(rb.getString("SRV_ERR_TXT7")));
        assertFalse(action.errText.contains(rb.getString("SRV_ERR_TXT0")));

        // 1 sets only bit 0. errText is replaced rather than added to, so it is exactly TXT0.
        action.getErrText(1);
        assertEquals(rb.getString("SRV_ERR_TXT0"), action.errText);
    }
}
