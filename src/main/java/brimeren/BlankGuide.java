package brimeren;

/**
 * Empty composition rule.
 */
public class BlankGuide extends ShapeDrawer {
}
