/*
 * Screen that inflates the billing history layout and shows a loading placeholder in its history
 * text view; it extends AppCompatActivity directly, not AppActivity.
 */
package com.solviza.dev.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solviza.dev.R;
import com.solviza.dev.myApplication;

public class BillingHistoryActivity extends AppCompatActivity {

  @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        myApplication.setWindowFit(getWindow());

        // findViewById below finds the history view only after this inflation has run.
        setContentView(R.layout.activity_billing_history);

        ((TextView) findViewById(R.id.history)).setText("loading...");

    }
}
