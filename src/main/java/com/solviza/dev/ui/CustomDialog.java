/*
 * Wraps an AlertDialog.Builder to build a themed dialog with a custom title view and one of three
 * bodies: a message with buttons, a plain item list or a single-choice list. The constructor
 * prepares the title view, the message view and the builder. One of setItems, setMessage or
 * setSingleChoiceItems must then create the dialog before show, dismiss, dialogShowing or
 * unescapable are called. The builder, both text views and the current adapter persist across
 * calls, so later setters, Update, updateMessage and updateTitle act on the same objects.
 */
package com.solviza.dev.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solviza.dev.R;
import com.solviza.dev.Utils;

public class CustomDialog {

    public static final int TYPE_ALERT  = 0;
    public static final int TYPE_LIST   = 1;
    public static final int TYPE_CHOICE = 2;

    public static final int SIZE_DEFAULT = 0;
    public static final int SIZE_FULL = 1;

    private Context context;

    private AlertDialog dialog;

    private AlertDialog.Builder alertDialogBuilder;

    /**
     * Public and replaced by setItems and setSingleChoiceItems, so Update refills whichever
     * adapter was set last.
     */
    public ArrayAdapter<String> adapterItems;

    private TextView titleView;
    private TextView messageView;

    public CustomDialog(Context mContext, String title, boolean cancelable) {

        context = mContext;

        titleView = new TextView(context);
        titleView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(30, 30, 30, 30);

        Utils.Log("DEVICE TYPE " + Utils.getDeviceType(context));
        // Text size and padding depend on whether Utils reports the device type as "TV".
        if ( Utils.getDeviceType(context).equals("TV") ) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_14));
            titleView.setPadding(30, 30, 30, 30);

        } else {

            titleView.setPadding(50, 30, 30, 30);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_8));
        }

        titleView.setText(title);

        messageView = new TextView(context);

        messageView.setTextColor(context.getResources().getColor(R.color.text1));
        messageView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        messageView.setTypeface(Typeface.DEFAULT);

        messageView.setPadding(30, 0, 30, 0);

        if ( Utils.getDeviceType(context).equals("TV") ) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_10));


        } else {

            messageView.setPadding(50, 0, 50, 0);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_7));

        }

        ContextThemeWrapper contextThemeWrapper;

        contextThemeWrapper = new ContextThemeWrapper(context, R.style.DialogDarkBlue);

        // All setters add to this one builder, so settings from an earlier setter call are still
        // present when a later call creates the dialog.
        alertDialogBuilder = (new AlertDialog.Builder(contextThemeWrapper))
                .setCancelable(cancelable)
                .setCustomTitle(titleView);

        // This adapter is created up front so that Update can run before any list setter.
        adapterItems = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);

    }

    /**
     * requestFeature has to run before the window's content is installed, so this is called right
     * after create() and before show().
     */
    private void dialogCustom() {

        // No title bar and a transparent window background
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * For example, Update(new String[]{"a", "b"}) empties the current adapter, refills it and logs
     * "ADAPTER 2".
     */
    public void Update(String[] items) {

        adapterItems.clear();
        adapterItems.addAll(items);

        Utils.Log("ADAPTER " + adapterItems.getCount());
        adapterItems.notifyDataSetChanged();

    }

    /**
     * Throws a NullPointerException if no setter has created the dialog yet.
     */
    public boolean dialogShowing() { return dialog.isShowing(); }

    public void dismiss() {

        dialog.dismiss();

    }

    public void setItems(String[] items, DialogInterface.OnClickListener dialogItemClickListener) {

        // A fresh adapter is made on each call, and the field is pointed at it, so later Update
        // calls change this list.
        adapterItems = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);

        adapterItems.clear();
        adapterItems.addAll(items);

        alertDialogBuilder.setAdapter(adapterItems, dialogItemClickListener);
        dialog = alertDialogBuilder.create();

        dialogCustom();

    }

    public void setMessage(String message, String positiveText, int positiveIcon, DialogInterface.OnClickListener positiveClick) {

        messageView.setText(message);

        alertDialogBuilder.setView(messageView);

        alertDialogBuilder.setPositiveButton(positiveText, positiveClick);

        dialog = alertDialogBuilder.create();

        dialogCustom();

        // -1 means no icon, and any value from 0 upward installs the listener. The icon is applied
        // in onShow because AlertDialog buttons can be fetched only after the dialog is shown.
        if (positiveIcon > -1)
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                        CustomDialog.this.dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                context.getResources().getDrawable(positiveIcon),
                                null,
                                null,
                                null
                        );

                }
            });

    }

    public void setMessage(String message, String positiveText, int positiveIcon, DialogInterface.OnClickListener positiveClick, String negativeText, int negativeIcon, DialogInterface.OnClickListener negativeClick) {

        messageView.setText(message);

        alertDialogBuilder.setView(messageView);

        alertDialogBuilder.setPositiveButton(positiveText, positiveClick);

        alertDialogBuilder.setNegativeButton(negativeText, negativeClick);

        dialog = alertDialogBuilder.create();

        dialogCustom();

        // Icons are set only when both ids are above -1. For example, a valid positive icon with a
        // negative icon of -1 leaves both buttons without icons.
        if (negativeIcon > -1 && positiveIcon > -1)
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                        CustomDialog.this.dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        context.getResources().getDrawable(positiveIcon),
                                        null,
                                        null,
                                        null
                                );

                        CustomDialog.this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                        context.getResources().getDrawable(negativeIcon),
                                        null,
                                        null,
                                        null
                                );

                }
            });

    }

    public void setSingleChoiceItems(String[] items, int checkedItem, DialogInterface.OnClickListener dialogItemChoiceClickListener) {

        // The single-choice layout draws a radio button on each row. checkedItem is the index that
        // starts selected, and -1 selects none.
        adapterItems = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice);

        adapterItems.clear();
        adapterItems.addAll(items);

        alertDialogBuilder.setSingleChoiceItems(adapterItems, checkedItem, dialogItemChoiceClickListener);
        dialog = alertDialogBuilder.create();

        dialogCustom();

    }

    public void show() {

        Utils.Log("CUSTOM DIALOG SHOW");

        try {

        // A dialog that is already showing is dismissed first, so calling show again restarts it
        // rather than stacking.
        if (dialog.isShowing()) dialog.dismiss();

        dialog.show();

        // Button colours are set after show because the buttons can be fetched only then. Any
        // exception here, or a missing dialog, is printed and does not reach the caller.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorAccent));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorAccent));

        }
        catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * true blocks back and outside-touch cancelling and disables all three buttons, and false
     * restores them. An exception at any step stops the remaining steps without a log.
     */
    public void unescapable (boolean flag) {

        try {

        dialog.setCancelable(!flag);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!flag);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(!flag);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(!flag);

        } catch (Exception e) {

        }

    }

    public void updateMessage(String message) {

            // messageView is the same view handed to the builder, so a built or showing dialog
            // displays the new text.
            messageView.setText(message);

    }

    public void updateTitle(String title) {

        // titleView is the builder's custom title, so the change shows on an existing dialog.
        titleView.setText(title);

    }

}
