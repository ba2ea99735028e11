package com.telrorix.example;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telrorix.video.R;

/** The app's activity, in the library's theme: the player on top, an overlay strip below. */
public class ExampleActivity extends AppCompatActivity {
    LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that every view created afterwards takes the
        // library's theme.
        setTheme(R.style.DorisPlayerTheme);
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
    }
}
