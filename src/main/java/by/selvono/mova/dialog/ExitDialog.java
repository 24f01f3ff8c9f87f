package by.selvono.mova.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import by.selvono.mova.R;

/**
 * Окно выхода из приложения
 */
public class ExitDialog extends DialogFragment {

    OnClickButtonsDialogListener dialogListener;

    public void setOnClickButtonsDialogListener(
            OnClickButtonsDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_exit, null);

        view.findViewById(R.id.exit_dialog_button_no).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        view.findViewById(R.id.exit_dialog_button_ok).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Nothing happens on "ok" without a listener. The dialog is not dismissed
                        // here, so the listener must close it or finish the activity.
                        if (dialogListener != null) {
                            dialogListener.onClickYes();
                        }
                    }
                });

        // запрещаем прерывать окно
        setCancelable(false);

        // This must run before the dialog's content is set, which DialogFragment does after
        // onCreateView. getDialog() is null when the fragment isn't shown as a dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }
}
