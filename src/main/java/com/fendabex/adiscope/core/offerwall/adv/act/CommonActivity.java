/*
 * Hosts one fragment, chosen by the int "BUNDLE_TYPE" extra, inside a shared layout that also has
 * a hidden title bar and a loading overlay. onCreate checks AdManager, reads the type and adds the
 * fragment only on first creation. The public setActivityTitle and setLoading let other code
 * reveal the title bar and toggle the overlay. While loading is on, Back is ignored.
 */
package com.fendabex.adiscope.core.offerwall.adv.act;

import app.core.AdManager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.util.ResId;

import app.listener.DebouncedClickListener;

import offerwall.InquiryFragment;
import offerwall.OfferwallDetailFragment;
import offerwall.SponsorshipDetailFragment;

import java.util.ArrayList;

public class CommonActivity extends FragmentActivity {

    /**
     * Stays 0 when the intent has no extras; 0 matches no case in showContentForType, so the
     * activity finishes.
     */
    private int contentType;

    private View loadingView;

    private boolean loading = false;

    /**
     * On API 23+ this paints the status bar white and sets the light-status-bar flag so its icons
     * turn dark and stay visible on white.
     */
    private void applyStatusBarStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onBackPressed() {
        if(loading) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ResId.getLayoutId(this, "nps_activity_common"));

        // Looked up before the init check so setLoading always has a view once the layout is set.
        loadingView = findViewById(ResId.getId(this, "layout_loading"));

        if(!AdManager.getInstance().hasInitActivity()){
            finish();
            return;
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            contentType = getIntent().getIntExtra("BUNDLE_TYPE", 0);
        }

        // After recreation the fragment manager restores the fragment already added, so adding it
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            showContentForType();
        }

        applyStatusBarStyle(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Does not call super, so the framework's default restore of view state is skipped.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    private void showContentForType() {

        // 103 shows offerwall detail, 104 sponsorship detail and 102 the inquiry screen; any other
        // value, such as the default 0, closes the activity.
        switch (contentType) {

            case 103:
                addContentFragment(OfferwallDetailFragment.newInstance());
                break;
            case 104:
                addContentFragment(SponsorshipDetailFragment.newInstance());
                break;
            case 102:
                // Each of the three extras may be absent, in which case null is passed through;
                // the casts do not fail on null.
                addContentFragment(InquiryFragment.newInstance(
                        ((CampaignDone) getIntent().getSerializableExtra("BUNDLE_INQUIRY_DONE_ITEM")),
                        ((ArrayList) getIntent().getSerializableExtra("BUNDLE_INQUIRY_ONGOING_LIST")),
                        ((ArrayList) getIntent().getSerializableExtra("BUNDLE_INQUIRY_COMPLETE_LIST"))
                ));
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Every fragment is placed in the "layout_content" container, with its id resolved by name at
     * runtime.
     */
    private void addContentFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction()
                .add(ResId.getId(this, "layout_content"), fragment)
                .commit();
    }

    /**
     * The title bar starts hidden and is shown only here; tapping the back arrow finishes the
     * activity through the listener's onSafeClick.
     */
    public void setActivityTitle(String title) {
        View container = findViewById(ResId.getId(this, "layout_activity_title"));
        container.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) findViewById(ResId.getId(this, "tv_activity_title"));
        tvTitle.setText(title);
        View backArrow = findViewById(ResId.getId(this, "iv_activity_back_arrow"));
        backArrow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                CommonActivity.this.finish();
            }
        });
    }

    /**
     * Sets the flag checked by onBackPressed and shows the overlay (VISIBLE) or removes it (GONE).
     */
    public void setLoading(boolean isLoading){
        loading = isLoading;
        if(isLoading) loadingView.setVisibility(View.VISIBLE);
        else loadingView.setVisibility(View.GONE);
    }
}
