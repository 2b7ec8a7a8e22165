/*
 * Declares an empty class with no fields or methods.
 */
package brimeren;

public class PromoPlaceholder {
}
