package by.selvono.mova.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import by.selvono.mova.R;

@SuppressLint("NewApi")
public class AlertDialogExitMessage {

    AlertDialog.Builder builder;

    public void showMessage(final Activity context) {
        // The Holo light theme constant needs API 11, which is why NewApi is suppressed on the
        // class.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.exit_message_layout, null);

        TextView tv = (TextView) view.findViewById(R.id.exit_message_textview);
        tv.setText(context.getResources().getString(R.string.exit_textview_question));

        builder.setView(view);
        // The positive button shows the "no" text and only closes the dialog. The negative button
        // shows "ok" and also finishes the activity.
        builder.setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.exit_button_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.exit_button_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                context.finish();
                            }
                        });
        final AlertDialog alert = builder.create();
        // With setCancelable(false), neither back nor a tap outside closes the dialog, so a button
        // is the only way out.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
