package de.valvidex.sdk.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.valvidex.sdk.R;
import de.valvidex.sdk.util.IDnowCommonUtils;
import de.valvidex.sdk.util.UI_CustomOnClickListener;
import de.valvidex.sdk.util.Util_UtilUI;

public class Activities_VideoOverviewCheckActivity extends AppCompatActivity {

    private ImageView termsCheck;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = IDnowCommonUtils.dpToPx(this, 16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.sdk_overview_title);
        root.addView(title);

        LinearLayout termsRow = new LinearLayout(this);
        termsRow.setOrientation(LinearLayout.HORIZONTAL);
        termsCheck = new ImageView(this);
        termsCheck.setTag(false);
        Util_UtilUI.setCheckMark(termsCheck, false);
        termsCheck.setOnClickListener(new UI_CustomOnClickListener());
        termsRow.addView(termsCheck);
        TextView terms = new TextView(this);
        terms.setText(R.string.sdk_overview_terms);
        termsRow.addView(terms);
        root.addView(termsRow);

        startButton = new Button(this);
        startButton.setText(R.string.sdk_overview_start);
        startButton.setEnabled(false);
        startButton.setOnClickListener(v -> {
            startActivity(new Intent(this, Activities_VideoLiveStreamActivity_LIVESWITCH.class)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
        });
        root.addView(startButton);
        setContentView(root);
    }

    public void handleIdentificationButtonActivation() {
        startButton.setEnabled(Boolean.TRUE.equals(termsCheck.getTag()));
    }
}
