package brimeren;

/** A menu page that holds other pages behind tabs. */
public abstract class TabPage extends MenuPage {
}
