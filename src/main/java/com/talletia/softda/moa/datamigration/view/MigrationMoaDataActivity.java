/*
 * Shows the data migration screen. It reads the stored migration percent to pick a starting
 * layout, starts the migration on a background executor when the OK text is tapped, and then
 * redraws the progress, finish or error views from MigrationMOADataEvent posts received through
 * EventBus. The percent, migrationState and backDisabled fields are shared by these paths, and
 * onClick reads migrationState to choose between starting the migration and restarting the app.
 * backDisabled blocks both the system back key and the on-screen back image. The activity
 * registers with EventBus and AppManager in onCreate and leaves both in onDestroy.
 */
package com.talletia.softda.moa.datamigration.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.config.UcsConfigStore;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.db.DatabaseService;
import com.talletia.softda.moa.datamigration.migration.MigrationUtil;
import com.talletia.softda.moa.main.event.MigrationMOADataEvent;
import com.talletia.softda.util.AppManager;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MigrationMoaDataActivity extends UcsActivity implements View.OnClickListener {
    private static final String TAG = "MigrationMOADataActivity";

    ImageView backButton;

    TextView titleText;

    TextView okText;

    TextView contentText;

    TextView tipsText;

    ProgressBar progressBar;

    TextView progressPercentText;

    LinearLayout errorLayout;

    TextView feedbackText;

    TextView restartText;

    /**
     * Highest migration percent known to this screen: it is loaded from the config store in
     * initData and only raised by onEvent.
     */
    int percent;

    // 标识返回是否禁用
    boolean backDisabled;

    /**
     * Last state received from an event, or the stored state 2 when the screen opens finished;
     * otherwise stays 0 until the first event arrives.
     */
    int migrationState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        UcsLogger.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_moadata);

        AppManager.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        // initView must run before initData, because initData writes to the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.tv_title_name);
        backButton = (ImageView) findViewById(R.id.btn_back);
        contentText = (TextView) findViewById(R.id.tv_content);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        progressBar = (ProgressBar) findViewById(R.id.pb_migration);
        progressPercentText = (TextView) findViewById(R.id.tv_progress_percent);
        okText = (TextView) findViewById(R.id.tv_ok);
        titleText.setText(R.string.str_migrate_title);

        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        feedbackText = (TextView) findViewById(R.id.tv_feedback);
        restartText = (TextView) findViewById(R.id.tv_restart);

        okText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        restartText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initData() {
        // The default is 0, so when nothing has been stored the code falls into the last branch
        // below.
        percent = UcsConfigStore.getInstance().getInt(
                "moaMigrationPercent", 0);
        UcsLogger.logDebug(TAG, "initData percent:" + percent);

        // For example, a stored 40 shows the continue button and the wait text, but no progress
        // bar until the user taps continue.
        if (percent > 0 && percent < 100) {
            // 代表迁移中
            okText.setVisibility(View.VISIBLE);
            okText.setText(R.string.str_migrate_continue);
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(R.string.str_migrate_wait);
            tipsText.setVisibility(View.VISIBLE);
        } else if (percent >= 100) {
            // 代表迁移结束
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(R.string.str_migrate_finished);
            // The reboot button and the back lock appear only when the stored state is 2. Copying
            // that state into migrationState makes onClick take the restart path.
            if (MigrationUtil.getMigrationState() == 2) {
                okText.setVisibility(View.VISIBLE);
                okText.setText(R.string.str_migrate_reboot);
                backButton.setImageDrawable(ContextCompat.getDrawable(this,
                        R.drawable.back_btn_gray_imge));
                backDisabled = true;
                migrationState = 2;
            }
        } else  {
            // With no stored progress, the database check runs on a cached executor thread instead
            // of the UI thread.
            ExecutorUtil.executeCached(this::checkMigrationStatus);
        }
    }

    private void checkMigrationStatus() {
        boolean hasdb = DatabaseService.isDbExists();
        // Views may only be touched on the main thread, so the result is handed back through
        // runOnUiThread.
        runOnUiThread(() -> updateMigrationUi(hasdb));
    }

    private void updateMigrationUi(boolean isDbExists) {
        if (!isDbExists) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(R.string.str_migrate_none);
        } else {
            okText.setVisibility(View.VISIBLE);
            okText.setText(R.string.str_migrate_start);
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(R.string.str_migrate_wait);
            tipsText.setVisibility(View.VISIBLE);
        }
    }

    private void showMigrationProgress() {
        // Back is locked before the work starts so the user cannot leave mid-migration. Only a
        // state-1 event in onEvent releases it.
        backDisabled = true;
        okText.setVisibility(View.GONE);
        backButton.setImageDrawable(ContextCompat.getDrawable(this,
                R.drawable.back_btn_gray_imge));
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(R.string.str_migrate_wait);
        tipsText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The bar starts from the stored percent; for example, resuming at 40 shows 40 and "40%".
        progressBar.setProgress(percent);
        progressPercentText.setText(percent + "%");
        progressPercentText.setVisibility(View.VISIBLE);
        // The migration runs off the UI thread, and this screen follows its progress through the
        // events handled in onEvent.
        ExecutorUtil.executeSingle(MigrationMoaDataActivity::runMigration);
    }

    /**
     * Static, so the queued task captures no reference to the activity.
     */
    private static void runMigration() {
        MigrationUtil.startMigration();
    }

    @Override
    public void onBackPressed() {
        UcsLogger.logDebug(TAG, "onBackPressed isBackDisable:" + backDisabled);
        // Swallowing the key keeps the user on this screen while the migration runs or a reboot is
        // pending.
        if (backDisabled) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it EventBus would keep a destroyed
        // activity subscribed.
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode lets this method update views directly, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MigrationMOADataEvent event) {
        UcsLogger.logDebug(TAG, "onEvent event:" + event + " oldPercent:" + percent);
        if (event == null) {
            return;
        }
        int newPercent = event.getPercent();
        int migrationState = event.getMigrationState();
        // The percent only moves up. With 40 held, an event at 35 leaves 40, while an event at 55
        // replaces it.
        if (newPercent > percent) {
            percent = newPercent;
        }
        // Unlike the percent, the state is taken as given each time, so a later event can replace
        // it with any value.
        this.migrationState = migrationState;

        // State 5 shows the error panel and hides OK. backDisabled is left unchanged here, so a
        // lock set when the migration started stays on and restart is offered.
        if (migrationState == 5) {
            contentText.setText(R.string.str_migrate_error);
            contentText.setTextColor(ContextCompat.getColor(this, R.color.red));
            okText.setVisibility(View.GONE);

            feedbackText.setText(R.string.str_migrate_feedback);
            restartText.setText(R.string.str_migrate_reboot);
            errorLayout.setVisibility(View.VISIBLE);
        } else if (migrationState == 1
                || migrationState == 2
                || migrationState == 3) {
            progressBar.setVisibility(View.GONE);
            progressPercentText.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            contentText.setText(R.string.str_migrate_finished);
            // States 2 and 3 show a reboot button and keep back locked. State 1 hides OK and
            // unlocks back with the normal icon.
            if (migrationState == 2
                    || migrationState == 3) {
                okText.setVisibility(View.VISIBLE);
                okText.setText(R.string.str_migrate_reboot);
            } else {
                backDisabled = false;
                okText.setVisibility(View.GONE);
                backButton.setImageDrawable(ContextCompat.getDrawable(this,
                        R.drawable.back_btn_imge));
            }
        } else {
            // Any other state is treated as progress and redrawn from the highest percent seen.
            progressPercentText.setText(percent + "%");
            progressBar.setProgress(percent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The OK text means reboot in states 2 and 3 and start or continue in all other states
        // except 5, where taps do nothing. The reboot path stores state 3 and notifies app
        // services before asking for the restart.
        if (id == R.id.tv_ok) {
            if (migrationState == 2
                    || migrationState == 3) {
                MigrationUtil.setMigrationState(3);
                AppServices.getAppMainInterface().notifyRestart(GlobalVarManager.getAppContext(), "");
                AppManager.getInstance().restartApplication((Context) this);
            } else if (migrationState != 5) {
                showMigrationProgress();
            }
        } else if (id == R.id.btn_back) {
            if (!backDisabled) {
                finish();
            }
        } else if (id == R.id.tv_restart) {
            // Restarting from the error panel changes no stored state, unlike the reboot path
            // through OK.
            AppManager.getInstance().restartApplication((Context) this);
        }
    }

}
