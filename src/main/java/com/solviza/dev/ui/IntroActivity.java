/*
 * Shows the intro layout with its content kept inside the system bars, and reports back to the
 * activity that started it.
 */
package com.solviza.dev.ui;

import android.os.Bundle;

import com.solviza.dev.R;
import com.solviza.dev.myApplication;

/**
 * A short introduction; its button ends it with RESULT_OK.
 */
public class IntroActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication.setWindowFit(getWindow());
        setContentView(R.layout.activity_intro);
        findViewById(R.id.bt_intro_done).setOnClickListener(v -> {
            // The result is set before finish() so the caller receives it; leaving by the back key
            // gives the default RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        });
    }
}
