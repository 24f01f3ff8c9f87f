package by.selvono.mova.dialog;

/**
 * Callbacks for the exit dialog buttons. ExitDialog invokes only onClickYes().
 */
public interface OnClickButtonsDialogListener {

    public void onClickYes();

    public void onClickNo();
}
