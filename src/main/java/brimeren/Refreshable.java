/*
 * Declares a single refresh call for components that reload their content on demand.
 */
package brimeren;

public interface Refreshable {
	void refresh();
}
