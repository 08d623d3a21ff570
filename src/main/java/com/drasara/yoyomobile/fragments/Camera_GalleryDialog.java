/*
 * Shows a dialog offering camera, gallery, remove and cancel choices and reports the tapped choice
 * to a listener. A caller first calls setDialog to store the layout, a flag and the remove option,
 * assigns mListener, and then shows the fragment. onCreateDialog builds the Dialog from the stored
 * layout. Only for the camera/gallery layout does it wire each choice to the matching listener
 * method and close the dialog afterwards.
 */
package com.drasara.yoyomobile.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drasara.yoyomobile.R;

public class Camera_GalleryDialog extends DialogFragment {

    int layout;

    //context
    Context context;
    /**
     * When true, the remove option and the divider view next to it are hidden.
     */
    boolean removeflag;
    /**
     * Passed back unchanged to onCameraChosen and onGalleryChosen.
     */
    int mFlag;

    // stores the layout, context, flag and remove option; the text arguments are not used
    public void setDialog(int layout, Context context, int flag, String title, String description, String positivebtn, boolean removeflag) {
        this.layout = layout;
        this.mFlag = flag;
        this.context = context;
        this.removeflag = removeflag;
    }

    public interface onSubmitListener {
        public void onCameraChosen(int flag);

        public void onGalleryChosen(int flag);

        public void onRemoveChosen(int flag);
    }

    /**
     * Must be assigned before any choice is tapped, because each click handler calls it without a
     * null check.
     */
    public onSubmitListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated by the system (after a rotation, say), the dialog has lost what setDialog and
        // mListener gave it, so it closes instead of being built without them.
        if (layout == 0) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        final Dialog dialog = new Dialog(getActivity());
        // Must run before setContentView, since Android accepts window features only before
        // content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //don't cancel dialog when touched outside
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Any other layout is shown as it is, with no click handlers attached.
        if (layout == R.layout.cameragallery_dialog) {
            // Sizes the window to its content rather than to the width the dialog theme would give
            // it.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            TextView txt_camera = dialog.findViewById(R.id.txt_camera);
            TextView txt_gallery = dialog.findViewById(R.id.txt_gallery);
            TextView txt_Remove = dialog.findViewById(R.id.txt_Remove);
            TextView txt_cancel = dialog.findViewById(R.id.txt_cancel);
            View view_gelleryandremove = dialog.findViewById(R.id.view_gelleryandremove);
            if (removeflag) {
                txt_Remove.setVisibility(View.GONE);
                view_gelleryandremove.setVisibility(View.GONE);
            }
            txt_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onCameraChosen(mFlag);
                    dismiss();
                }
            });
            txt_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onGalleryChosen(mFlag);
                    dismiss();
                }
            });
            txt_Remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the fixed value 1001, not the stored mFlag.
                    mListener.onRemoveChosen(1001);
                    dismiss();
                }
            });


            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog without calling the listener.
                    dismiss();
                }
            });

        }


        return dialog;
    }

}
