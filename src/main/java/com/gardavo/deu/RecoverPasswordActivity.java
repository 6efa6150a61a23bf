/*
 * Shows the password recovery layout and wires its close button to finish the activity, returning
 * to the screen that started it.
 */
package com.gardavo.deu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class RecoverPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);

        Button closeBtn = (Button) findViewById(R.id.closeRecoverEmailButton);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so a caller waiting for one receives RESULT_CANCELED.
                finish();
            }
        });
    }
}
