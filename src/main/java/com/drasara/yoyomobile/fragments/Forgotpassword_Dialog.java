/*
 * A single DialogFragment builds one of five dialogs: a forgot-password email form, a multi-select
 * language list, a filter radio group, a date list and a registration message. Which one it builds
 * depends on the layout resource id that a caller stores through one of the three set methods
 * before showing it. Callers must also assign mListener, because every submit path reports through
 * onValueSubmitted with the stored mFlag, so one listener can tell the dialogs apart.
 * onCreateDialog fills the itemChecked array and the langs set from the comma-separated
 * preselection, and LanguageAdapter's checkbox clicks update the same two, so the Submit button
 * sends whatever the rows show. DateAdapter reports the picked date and its row position, then
 * closes the dialog after a short delay.
 */
package com.drasara.yoyomobile.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.yoyomobile.CommonUtils.Utils;
import com.drasara.yoyomobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("ValidFragment")
public class Forgotpassword_Dialog extends DialogFragment {
    /**
     * Must be assigned before the dialog is shown, since each submit handler calls it directly.
     */
    public onSubmitListener mListener;
    /**
     * Names currently chosen in the language dialog; as a HashSet it keeps each name once, and
     * their order in the submitted text is not fixed.
     */
    Set<String> langs = new HashSet<>();
    /**
     * layout picks the dialog that onCreateDialog builds and is 0 until a set method runs; mFlag
     * is handed back unchanged with every result.
     */
    int layout, mFlag;
    Context context;
    String strTitle, strMessage;
    ArrayList<String> arrDatesList, langSet;
    /**
     * Comma-separated names to show checked; the language dialog calls length() on it, so it must
     * not be null there.
     */
    String selectedLangs;
    /**
     * One checked flag per langSet row, indexed by position and kept outside the rows, so recycled
     * checkboxes can be restored to the right state.
     */
    boolean itemChecked[];

    /**
     * Stores the title and message; strMessage becomes the register dialog's text and strTitle is
     * what the date dialog shows as its heading.
     */
    public void setDialog(int nLayout, Context context, int mFlag, String title, String subTitle, String Reason) {
        this.layout = nLayout;
        this.mFlag = mFlag;
        this.context = context;
        this.strTitle = title;
        this.strMessage = subTitle;
    }

    /**
     * Prepares the language dialog: list gives the rows and slangs the names to show checked.
     */
    public void setLanguage(int nLayout, Context context, int mFlag, ArrayList<String> list, String slangs) {
        this.layout = nLayout;
        this.mFlag = mFlag;
        this.context = context;
        this.langSet = list;
        this.selectedLangs = slangs;
    }

    /**
     * Prepares the date dialog: list gives the rows, and date is kept in strTitle as the heading.
     */
    public void setDate(int nLayout, Context context, int mFlag, ArrayList<String> list, String date) {
        this.layout = nLayout;
        this.mFlag = mFlag;
        this.context = context;
        this.arrDatesList = list;
        this.strTitle = date;
    }

    /**
     * Builds a plain Dialog from the stored layout, then wires the views of whichever of the five
     * known layouts it is; any other layout gets only its bare content view.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated by the system (after a rotation, say), the dialog has lost what the set
        // methods and mListener gave it, so it closes instead of being built without them.
        if (layout == 0) {
            // Turning off showsDialog before dismissing means the fragment no longer treats the
            // null returned below as its window.
            setShowsDialog(false);
            dismiss();
            return null;
        }
        final Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this order is fixed.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close it; closing goes through the cancel and submit handlers or
        // the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        if (layout == R.layout.forgotpassword_dialog) {

            // WRAP_CONTENT sizes the window to the form instead of the default dialog width; each
            // dialog below does the same.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ImageView imageview_CancelForgotPwd = dialog.findViewById(R.id.imageview_CancelForgotPwd);
            ImageView imageview_SubmitForgotPwd = dialog.findViewById(R.id.imageview_SubmitForgotPwd);
            final EditText editText_emailForgotPwd = dialog.findViewById(R.id.editText_emailForgotPwd);

            imageview_CancelForgotPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            imageview_SubmitForgotPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String email = editText_emailForgotPwd.getText().toString();

                    // Empty text fails before Utils.emailValidate is reached; only an address that
                    // passes is sent (with position 0), and otherwise the dialog stays open behind
                    // the toast.
                    if (!TextUtils.isEmpty(email) && Utils.emailValidate(email)) {

                        mListener.onValueSubmitted(mFlag, email, 0);
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), "Enter valid Email", Toast.LENGTH_LONG).show();
                    }

                }

                ;
            });

        }

        if (layout == R.layout.language_dialog) {

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ListView listLanguage = dialog.findViewById(R.id.listview_language);
            ImageView imageview_SubmitLanguage = dialog.findViewById(R.id.imageview_SubmitLanguage);
            ImageView imageview_CancelLanguage = dialog.findViewById(R.id.imageview_CancelLanguage);

            List<String> sList = null;
            // An empty selectedLangs leaves sList null, so the loop below checks no row.
            if (selectedLangs.length() > 0) {
                // Example: "English, Hindi" splits into "English" and " Hindi". The spaces around
                // each name are trimmed below before comparing.
                sList = Arrays.asList(selectedLangs.split(","));

            }
            // A fresh array on each build, so every flag starts false and only rows named in sList
            // become true.
            itemChecked = new boolean[langSet.size()];

            try {
                // Example: langSet [English, Hindi, Tamil] with selectedLangs "english, Tamil"
                // checks rows 0 and 2, and langs holds English and Tamil.
                for (int i = 0; i < langSet.size(); i++) {
                    String name = langSet.get(i);
                    if (sList != null && sList.size() > 0) {
                        for (int j = 0; j < sList.size(); j++) {

                            String langName = sList.get(j).trim();
                            // Matching ignores case. langs stores the spelling from langSet, as
                            // the checkbox clicks do, so unchecking the row removes it.
                            if (name.equalsIgnoreCase(langName)) {

                                itemChecked[i] = true;
                                langs.add(name);
                                break;
                            } else {
                                itemChecked[i] = false;

                            }


                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter takes each row's state from itemChecked, which was filled just above.
            listLanguage.setAdapter(new LanguageAdapter(context, langSet, sList));

            imageview_CancelLanguage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            imageview_SubmitLanguage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The value is the set's toString text, e.g. "[English, Tamil]" in set order,
                    // or "[]" when nothing is checked.
                    mListener.onValueSubmitted(mFlag, langs.toString(), 0);
                    dismiss();
                }
            });


        }


        if (layout == R.layout.filterby_dialog) {

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final RadioGroup radioGroup_filteby = dialog.findViewById(R.id.radiogroup_filterby);
            ImageView imageview_CancelFilterBy = dialog.findViewById(R.id.imageview_CancelFilterBy);
            imageview_CancelFilterBy.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                }
            });
            // Selecting a radio button submits its label at once, and dismiss runs 500 ms after
            // the result is sent.
            radioGroup_filteby.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId is the RadioButton selected
                    RadioButton rb = group.findViewById(checkedId);
                    rb.setChecked(true);

                    mListener.onValueSubmitted(mFlag, rb.getText().toString(), 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 500);

                }
            });


        }
        // The date choice is made inside DateAdapter's rows; this block sets only the heading from
        // strTitle and the cancel button.
        if (layout == R.layout.date_dialog) {

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView heading = dialog.findViewById(R.id.textView_ChooseDae);
            heading.setText(strTitle);
            ListView listviewDate = dialog.findViewById(R.id.listview_choosedate);
            ImageView imageView_cancel = dialog.findViewById(R.id.imageview_CancelDate);

            listviewDate.setAdapter(new DateAdapter(context, arrDatesList));

            imageView_cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // This dialog only shows strMessage; OK sends an empty value, so mFlag is the only thing
        // the listener receives.
        if (layout == R.layout.register_dialog) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textViewOk = dialog.findViewById(R.id.textView_OkRegister);
            TextView registeredTV = dialog.findViewById(R.id.textView_registeredMessage);
            registeredTV.setText(strMessage);
            textViewOk.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    mListener.onValueSubmitted(mFlag, "", 0);
                    dismiss();
                }
            });

        }


        return dialog;
    }


    // date adapter
    public class DateAdapter extends BaseAdapter {
        private Context context;
        ArrayList<String> objServiceList;

        /**
         * The list holds the date strings shown one per row.
         */
        @SuppressLint("InflateParams")
        public DateAdapter(Context context, ArrayList<String> userList) {
            this.objServiceList = userList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return objServiceList.size();
        }

        @Override
        public Object getItem(int position) {
            return objServiceList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The id is the index of the row's text, so duplicate dates share their first
            // occurrence's id: [Mon, Tue, Mon] gives 0, 1, 0.
            return objServiceList.indexOf(getItem(position));
        }

        @SuppressWarnings("null")
        @SuppressLint({"ResourceAsColor", "InflateParams", "NewApi"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                // Rows are inflated once and then reused; text and listener are set again on every
                // call so a recycled row reports its new position.
                if (convertView == null) {
                    LayoutInflater infalInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(R.layout.date_row, null);


                }

                final RadioButton rbDate = convertView.findViewById(R.id.radioButton_daterow);
                rbDate.setText(objServiceList.get(position));


                rbDate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Forcing the button checked makes the branch below run on every click:
                        // the date and its row position go to the listener and the dialog closes
                        // 500 ms later.
                        rbDate.setChecked(true);
                        if (rbDate.isChecked()) {
                            String ChooseDate = rbDate.getText().toString();
                            mListener.onValueSubmitted(mFlag, ChooseDate, position);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 500);

                        }
                    }
                });


                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }


    /**
     * Each row is a checkbox that reads and writes the enclosing dialog's itemChecked and langs,
     * so the list and the Submit button share one selection.
     */
    public class LanguageAdapter extends BaseAdapter {
        ArrayList<String> objServiceList;
        private Context context;
        List<String> sList;

        public LanguageAdapter(Context context, ArrayList<String> objServicinfo, List<String> List) {
            this.objServiceList = objServicinfo;
            this.context = context;
            this.sList = List;
        }

        @Override
        public int getCount() {
            return objServiceList.size();
        }

        @Override
        public Object getItem(int position) {
            return objServiceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // As in DateAdapter, the id is the index of the first row with the same text.
            return objServiceList.indexOf(getItem(position));
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            ViewHolder holder = null;
            try {
                // A reused row carries its ViewHolder as its tag, which spares the findViewById
                // lookup.
                if (rowView != null) {
                    holder = (ViewHolder) rowView.getTag();
                } else {
                    LayoutInflater infalInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = infalInflater.inflate(R.layout.language_row, null);
                    holder = new ViewHolder();
                    holder.chkLang = rowView.findViewById(R.id.checkBox_languagerow);
                    rowView.setTag(holder);
                }


                // State is set from itemChecked on every bind because a reused checkbox still
                // holds the previous row's state.
                if (itemChecked[position]) {
                    holder.chkLang.setChecked(true);
                } else {
                    holder.chkLang.setChecked(false);

                }


                holder.chkLang.setText(objServiceList.get(position));
                // The anonymous listener can only capture an effectively final local, and holder
                // is reassigned above.
                ViewHolder finalHolder = holder;
                holder.chkLang.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {


                        // The checkbox has already toggled by the time onClick runs, so isChecked
                        // gives the new state; langs is keyed by the row text, the same langSet
                        // spelling that onCreateDialog added.
                        if (finalHolder.chkLang.isChecked()) {

                            itemChecked[position] = true;
                            String language = finalHolder.chkLang.getText().toString();
                            langs.add(language);
                            Log.e("===", "true===>" + itemChecked[position]);


                        } else {

                            String language = finalHolder.chkLang.getText().toString();
                            itemChecked[position] = false;

                            langs.remove(language);

                            Log.e("===", "false===>" + itemChecked[position]);
                        }
                    }
                });


                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }

        private class ViewHolder {

            CheckBox chkLang;

        }


    }


    /**
     * onValueSubmitted gets the dialog's mFlag, the chosen value and a list position that is 0
     * except in the date dialog.
     */
    public interface onSubmitListener {

        void onSubmit(int flag);

        void onValueSubmitted(int flag, String value, int position);
    }

}
