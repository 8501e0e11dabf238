package in.renroto.eventapps.interfaces;

/**
 * Callbacks of the league selection dialog: the chosen position, and a request to reload the
 * leagues after they were fetched again.
 */
public interface SpinnerDialogInterface {
    /**
     * value is the position chosen in the dialog.
     */
    void setValue(int value);

    void reloadData();
}
