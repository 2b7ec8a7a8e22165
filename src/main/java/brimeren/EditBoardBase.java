package brimeren;

/**
 * Base of an editor board: a page that is a whole editor screen's content, with nothing to do on
 * resume or on another screen's result unless the board needs it.
 */
public abstract class EditBoardBase extends MenuPage implements CutEditView {

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode) {
    }
}
