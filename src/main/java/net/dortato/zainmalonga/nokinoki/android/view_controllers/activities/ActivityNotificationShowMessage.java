/*
 * Displays one notification, preferring a stored copy found by the code extra and falling back to
 * a title and message passed in the intent. Opening a stored notification marks it read and saves
 * it back through the notification store before its fields are shown. If neither source is
 * available, the title, date and message views are all hidden.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.NotificationItem;

public class ActivityNotificationShowMessage extends AppCompatActivity {

    public static final String TAG = ActivityNotificationShowMessage.class.getName();
    /**
     * The code selects a stored notification. The title and message extras are used only when that
     * lookup returns null.
     */
    public static final String ARG_CODE = "code";
    public static final String ARG_TITTLE = "title";
    public static final String ARG_MESSAGE = "message";

    TextView textViewTitle;
    TextView textViewMessage;
    TextView textViewDate;
    TextView textViewSignatureName;
    TextView textViewSignatureSlogan;
    LinearLayout linearLayoutSignature;


    NotificationItem notificationItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_show_message);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Flash Info");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String code = getIntent().getStringExtra(ARG_CODE);
        String title = getIntent().getStringExtra(ARG_TITTLE);
        String message = getIntent().getStringExtra(ARG_MESSAGE);

        // When this lookup returns null, the branches below fall back to the text carried by the
        // intent.
        notificationItem = AppDelegate.getInstance().getNotificationEM().findItem(code);


        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewDate = (TextView) findViewById(R.id.textViewDate);
        textViewMessage = (TextView) findViewById(R.id.textViewMessage);

        textViewSignatureName = (TextView) findViewById(R.id.textViewSignatureName);
        textViewSignatureSlogan = (TextView) findViewById(R.id.textViewSignatureSlogan);
        linearLayoutSignature = (LinearLayout) findViewById(R.id.linearLayoutSignature);


        if (notificationItem != null) {
            // The read flag is set and updateItem is called on every open, so reopening an already
            // read notification saves it again with the same value.
            notificationItem.setRead(true);
            AppDelegate.getInstance().getNotificationEM().updateItem(notificationItem);
            textViewTitle.setText(notificationItem.getTitle());
            textViewDate.setText(DateHelper.displayDate(notificationItem.getDate()));
            textViewMessage.setText(notificationItem.getMessage());
        } else if (title != null && message != null) {
            textViewTitle.setText(title);
            textViewMessage.setText(message);
            textViewDate.setVisibility(TextView.GONE);
        } else {
            textViewTitle.setVisibility(TextView.GONE);
            textViewDate.setVisibility(TextView.GONE);
            textViewMessage.setVisibility(TextView.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
