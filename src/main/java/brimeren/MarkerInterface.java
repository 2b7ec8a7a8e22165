/*
 * Empty interface: it declares no methods, so implementing it adds no behavior.
 */
package brimeren;

public interface MarkerInterface {
}
