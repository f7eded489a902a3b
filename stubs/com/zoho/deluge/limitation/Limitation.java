// Stand-in for the DRE script engine's task limitation; the engine is served by no registry.
package com.zoho.deluge.limitation;

public class Limitation {

    private final int taskType;
    private Integer max;
    private int current;
    private final int executedBefore;

    public Limitation(int taskType, Integer max, int current, int executedBefore) {
        this.taskType = taskType;
        this.max = max;
        this.current = current;
        this.executedBefore = executedBefore;
    }

    /** @return the task type */
    public int getTaskType() {
        return taskType;
    }

    /** @return the limit, or -1 when there is none */
    public int getMax() {
        return max == null ? -1 : max;
    }

    /** @param max the new limit */
    public void setMax(Integer max) {
        this.max = max;
    }

    /** @param current the executions of this run, or elapsed milliseconds for the time limit */
    public void setCurrent(int current) {
        this.current = current;
    }

    /** Adds one execution of taskType, this limitation's own. */
    public void incrementCurrent(int taskType) {
        current++;
    }

    /** @return the executions before and during this run */
    public int getTotalExecutionCount() {
        return executedBefore + current;
    }

    /** @return the given percent of the limit, rounded down */
    public int getCountBasedOnPercentage(int percentage) {
        return getMax() * percentage / 100;
    }
}
