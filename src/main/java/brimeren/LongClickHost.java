package brimeren;

/** A screen that decides whether a long press on a photo may start a selection. */
public interface LongClickHost {
    boolean canLongClick();
}
