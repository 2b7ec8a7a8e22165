package brimeren;

/**
 * A tool's panel in the cutout editor (filter, opacity, eraser, crop, adjustments, status, text):
 * a menu page whose listener hears the tool confirmed or cancelled.
 */
public abstract class BaseOperation extends MenuPage {
}
