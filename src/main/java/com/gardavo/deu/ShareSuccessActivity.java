/*
 * Shows the share success layout and closes on its button, reporting result code 3 to the activity
 * that started it.
 */
package com.gardavo.deu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class ShareSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_success);

        Button closeBtn = (Button) findViewById(R.id.closeSuccessButton);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 3 lets a caller using startActivityForResult tell this button apart from a
                // back press, which leaves RESULT_CANCELED.
                setResult(3);
                finish();
            }
        });
    }
}
