/*
 * Enforces per-run task limits for a Deluge script execution. A static table maps task types to
 * maximum counts. The constructor records the start time and seeds the inherited limitation map
 * from that table. getLimitation creates and caches entries for types that are missing from the
 * map. manipulateTaskLimit is called for each task: it may raise the maximum for three task types
 * and then updates the current value.
 */
package com.calvodex.deluge.onpremise.execute;

import com.adventnet.persistence.DataAccessException;
import com.zoho.deluge.limitation.Limitation;
import com.zoho.deluge.limitation.TaskDetails;
import com.zoho.deluge.limitation.UserExecutionDetails;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class OnPremiseUserExecutionDetails extends UserExecutionDetails {

    private static final Logger LOGGER = Logger.getLogger(OnPremiseUserExecutionDetails.class.getName());
    // task type vs maximum limit
    private static Map<Integer, Integer> taskvslimit = new HashMap<>();
    /**
     * Set once in the constructor; elapsed execution time for the time-limit task is measured from
     * here.
     */
    private Long executionStartTime = null;

    public OnPremiseUserExecutionDetails() {
        executionStartTime = System.currentTimeMillis();
        for (Map.Entry<Integer, Integer> entry : taskvslimit.entrySet()) {
            // Each instance gets new Limitation objects starting at zero, so limit raises and
            // counts stay within one execution.
            limitation.put(entry.getKey(), new Limitation(entry.getKey(), entry.getValue(), 0, 0));
        }
    }

    static {
        // maximum tasks
        taskvslimit.put(0, 10000);
        taskvslimit.put(1, 1000);
        taskvslimit.put(12, 50000);
        taskvslimit.put(7, 50000);
        taskvslimit.put(24, 500);
        taskvslimit.put(21, -1);
        taskvslimit.put(22, 15000000);
    }

    public Integer getTaskLimitation(int taskType) {
        // Returns null for task types not in the table.
        return taskvslimit.get(taskType);
    }

    public Long getExecutionStartTime() {
        return executionStartTime;
    }

    @Override
    public Limitation getLimitation(int taskType) {
        Limitation taskLimitation = limitation.get(taskType);
        if (taskLimitation == null) {
            // The new entry is stored, so later calls for the same type return the same object and
            // its counts accumulate.
            taskLimitation = new Limitation(taskType, getTaskLimitation(taskType), 0, 0);
            limitation.put(taskType, taskLimitation);
        }
        return taskLimitation;
    }

    @Override
    public Map<Integer, Integer> getExecutedTasks() {
        return null;
    }

    @Override
    public Map<String, Integer> getExecutedTasksNameVsCount() {
        return null;
    }

    @Override
    public void manipulateTaskLimit(int taskType) throws DataAccessException {
        Limitation taskLimitation = getLimitation(taskType);
        // Types whose maximum is zero or negative, such as the -1 entry, skip the warning and the
        // automatic raise.
        if (taskLimitation.getMax() > 0 && taskLimitation.getTotalExecutionCount() >= taskLimitation.getCountBasedOnPercentage(90)) {
              // log as usual with task_id.
            LOGGER.log(Level.SEVERE, "DRE Logs :: User is going to reach his maximum limits for task id ::{0}", taskLimitation.getTaskType());
            // check whether auto increase needed or not for current task-type.
            if (taskType == 12 ||
                    taskType == 24 ||
                    taskType == 0) {
                // The new maximum is the larger of the current maximum and the executed total,
                // plus the 20 percent count; the other task types only log the warning.
                Integer maxCount = Math.max(taskLimitation.getMax(), taskLimitation.getTotalExecutionCount()) + taskLimitation.getCountBasedOnPercentage(20);
                LOGGER.log(Level.SEVERE, "DRE Logs :: Task Type ::{0}::auto increase limit::{1}", new Object[]{taskLimitation.getTaskType(), maxCount});
                //increase limit
                taskLimitation.setMax(maxCount);
            }
        }

        // Execution time is tracked as elapsed milliseconds, other tasks by count.
        if (taskType == TaskDetails.TASK_EXEC_LIMIT_TIME.getID()) {
            // The elapsed milliseconds are cast to int, so the value stays correct only while the
            // run is shorter than Integer.MAX_VALUE ms, about 24.8 days.
            taskLimitation.setCurrent((int) (System.currentTimeMillis() - executionStartTime));
        } else {
            taskLimitation.incrementCurrent(taskType);
        }
    }

    @Override
    public JSONObject getExecutedTasksJSON() {
        return null;
    }
}
