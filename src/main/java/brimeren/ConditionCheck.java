/*
 * One boolean test; SingleAdLoader skips its ad request when it returns true.
 */
package brimeren;

public interface ConditionCheck {
    public boolean check();
}
