/*
 * Shows the contact address and email kept in UserSessionManager, and opens a mail app addressed
 * to that email when the email text is tapped. The back arrow and the Back key both start the
 * phone or tablet home screen, chosen by the isTablet resource.
 */
package com.drasara.yoyomobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasara.yoyomobile.CommonUtils.UserSessionManager;
import com.drasara.yoyomobile.R;

public class ContactUsActivity extends Activity implements View.OnClickListener {

    TextView txtAddress, txtMail;

    UserSessionManager mSession ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        // loadViews must run first, so the text views are found before the session values are put
        // in them.
        loadViews();

        mSession = new UserSessionManager(ContactUsActivity.this);

     txtAddress.setText(mSession.getAddress());
      txtMail.setText(mSession.getYoyoEmail());
    }

    void loadViews(){

        findViewById(R.id.appbarlogo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!getResources().getBoolean(R.bool.isTablet)) {
                    Intent intent = new Intent(ContactUsActivity.this, HomeScreenActivity.class);
                    ContactUsActivity.this.startActivity(intent);
                }else {
                        Intent intent = new Intent(ContactUsActivity.this, HomeScreenTabletActivity.class);
                        ContactUsActivity.this.startActivity(intent);
                    }
                }

        });


        ((TextView)findViewById(R.id.textview_appBarlogo_Titttle)).setText("Contact Us");

        txtAddress = findViewById(R.id.textView_address);
        txtMail = findViewById(R.id.textView_EmailContactUs);

        txtMail.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {

        // Only taps on the email view are handled; the address to mail is read back from the
        // displayed text.
        if(view==txtMail){

             String strEmail = txtMail.getText().toString();
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            intent.setData(Uri.parse("mailto:"+strEmail));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);

        }

    }

    @Override
    public void onBackPressed() {

        // Back does not finish this activity; it starts a new home screen on top of it.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            startActivity(new Intent(ContactUsActivity.this, HomeScreenActivity.class));
        } else {

            startActivity(new Intent(ContactUsActivity.this, HomeScreenTabletActivity.class));
        }
    }
}
