// Stand-in for the DRE script engine's task types; the engine is served by no registry.
package com.zoho.deluge.limitation;

public enum TaskDetails {
    /** The execution time limit, counted in milliseconds. */
    TASK_EXEC_LIMIT_TIME(22);

    private final int id;

    TaskDetails(int id) {
        this.id = id;
    }

    /** @return the task type ID */
    public int getID() {
        return id;
    }
}
