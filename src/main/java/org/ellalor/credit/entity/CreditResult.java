package org.ellalor.credit.entity;

import java.util.List;

/**
 * A credit-centre summary: the points in total and just added, the cash balance and what was just
 * added (in currency units; -0.02 when the server sent none), and the tasks it reports on.
 */
public class CreditResult {
    public long totalScore;
    public long totalPlus;
    public int currency;
    public float totalCash;
    public float totalCashPlus;
    public List<Task> tasks;

    /** One task of a summary: its id, the points it gave and whether it is completed. */
    public static class Task {
        public int taskId;
        public long score;
        public Boolean completed;
    }
}
