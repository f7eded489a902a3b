// Stand-in for the DRE script engine's per-user task limits; the engine is served by no registry.
package com.zoho.deluge.limitation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class UserExecutionDetails {

    /** Task type vs its limitation. */
    protected Map<Integer, Limitation> limitation = new HashMap<>();

    /** @return the limitation of the given task type */
    public abstract Limitation getLimitation(int taskType);

    /** @return task type vs executed count */
    public abstract Map<Integer, Integer> getExecutedTasks();

    /** @return task name vs executed count */
    public abstract Map<String, Integer> getExecutedTasksNameVsCount();

    /** Counts one execution of the given task type. */
    public abstract void manipulateTaskLimit(int taskType) throws Exception;

    /** @return the executed tasks as JSON */
    public abstract JSONObject getExecutedTasksJSON();
}
