/*
 * Tests OnPremiseUserExecutionDetails. It checks that each call to manipulateTaskLimit counts one
 * run, and that the limit of task type 24 grows near its maximum while that of type 1 does not. It
 * also checks that type 22 records milliseconds elapsed, and that an unlisted type gets one
 * limitation with no limit.
 */
package com.calvodex.deluge.onpremise.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.deluge.limitation.Limitation;

import org.junit.jupiter.api.Test;

class OnPremiseUserExecutionDetailsTest {

    private final OnPremiseUserExecutionDetails details = new OnPremiseUserExecutionDetails();

    private void run(int taskType, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            details.manipulateTaskLimit(taskType);
        }
    }

    @Test
    void countsExecutionsAndRaisesNearLimitOnlyForAutoIncreaseTypes() throws Exception {
        run(24, 450);
        assertEquals(450, details.getLimitation(24).getTotalExecutionCount());
        assertEquals(500, details.getLimitation(24).getMax());
        // One more run, 451 against a maximum of 500, lifts the maximum by 100 to 600.
        run(24, 1);
        assertEquals(600, details.getLimitation(24).getMax());
        // Type 1 stays at 1000 even after 1000 runs.
        run(1, 1000);
        assertEquals(1000, details.getLimitation(1).getMax());
    }

    @Test
    void timeLimitRecordsElapsedMillisecondsSinceConstruction() throws Exception {
        // Type 22 is TASK_EXEC_LIMIT_TIME, so its count is the time elapsed since construction: at
        // least the 30 ms slept here.
        Thread.sleep(30);
        run(22, 2);
        int elapsed = details.getLimitation(22).getTotalExecutionCount();
        assertTrue(elapsed >= 30);
        assertTrue(details.getExecutionStartTime() + elapsed <= System.currentTimeMillis());
    }

    @Test
    void unlistedTypeGetsOneLimitationWithoutLimit() throws Exception {
        Limitation unlisted = details.getLimitation(99);
        // The limitation made on first request is kept, so a second lookup returns the same
        // object.
        assertSame(unlisted, details.getLimitation(99));
        run(99, 1);
        assertEquals(1, unlisted.getTotalExecutionCount());
        assertTrue(unlisted.getMax() <= 0);
    }
}
