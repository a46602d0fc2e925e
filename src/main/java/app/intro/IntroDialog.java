/*
 * Shows a dialog that cannot be cancelled and that counts down a given number of seconds, then
 * closes itself unless the user taps skip first. newInstance packs the title, the seconds and a
 * report bundle into the fragment arguments, and onCreate reads them back. onViewCreated reports
 * an impression, styles the window, binds the views and starts the timer. The Callback given to
 * setListener learns whether the timer's end or skip closed the dialog.
 */
package app.intro;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import analytics2.ReportQueueManager;

import com.fendabex.adiscope.util.ResId;

public class IntroDialog extends DialogFragment {
    /**
     * Written only by onTick; holds the time left in milliseconds plus one second, as used for the
     * shown value.
     */
    private long mRemainingMills;
    /**
     * Created and started in onViewCreated and cancelled in onDestroy, so onFinish cannot fire
     * after the fragment is destroyed.
     */
    private CountDownTimer mCountDownTimer;
    private String title;
    /**
     * Length of the countdown in whole seconds, taken from the arguments.
     */
    private int mTime;

    private TextView timerTextView;
    private TextView titleTextView;
    private TextView skipTextView;
    /**
     * May stay null, and both the timer's end and skip check for that. It is held only in this
     * instance and not in the arguments.
     */
    private Callback callback;
    /**
     * Passed unchanged as the parameters of the impression report.
     */
    private Bundle params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments instead of constructor parameters lets these values survive
        // when the framework recreates the fragment.
        mTime = getArguments().getInt("time");
        title = getArguments().getString("title");
        params = getArguments().getBundle("params");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name at run time through ResId, not through a generated
        // constant.
        View view = inflater.inflate(ResId.getLayoutId(getActivity(), "nps_intro_screen_dialog"), container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCountDownTimer.cancel();
        mCountDownTimer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the dialog resumes, when its window exists, so the width is applied again
        // every time.
        adjustWidth();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews must run before the timer starts, because onTick writes to
        // timerTextView. createTimer must come before start, because start uses the field it sets.
        ReportQueueManager.getInstance().addReport("riIntroScreenImp", params);
        initWindow();
        bindViews();
        // Seconds are widened to long and then multiplied, so 5 becomes 5000 ms.
        createTimer(mTime * 1000L);
        mCountDownTimer.start();
    }

    private void initWindow() {
        Window window = getDialog().getWindow();
        // A fully transparent background lets the inflated layout's own shape show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The 0.8 dim only takes effect because FLAG_DIM_BEHIND is set as well.
        layoutParams.dimAmount = 0.8F;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

    private void adjustWidth() {
        // In landscape the window keeps the width it already has.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int deviceWidth = getResources().getDisplayMetrics().widthPixels;
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a display 1080 pixels wide gives a dialog 972 pixels wide.
            params.width = (int) (deviceWidth * 0.9);
            getDialog().getWindow().setAttributes(params);
        }
    }

    public static IntroDialog newInstance(String title, int time, Bundle params) {
        IntroDialog introDialog = new IntroDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("time", time);
        bundle.putBundle("params", params);
        // Because it cannot be cancelled, back presses and touches outside do not close it; only
        // skip or the timer's end does.
        introDialog.setCancelable(false);
        introDialog.setArguments(bundle);
        return introDialog;
    }

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    private void createTimer(long millsInFuture) {
        mCountDownTimer = new CountDownTimer(millsInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding a second makes the shown value round up. The first tick of a five-second
                // count comes a little under 5000 ms, so 5 is shown rather than 4.
                mRemainingMills = millisUntilFinished + 1000;
                timerTextView.setText(String.valueOf((int) mRemainingMills / 1000));
            }

            @Override
            public void onFinish() {
                if (callback != null) callback.onFinish();
                // The count can end while the app is in the background, after its state was saved.
                dismissAllowingStateLoss();
            }
        };
    }

    private void bindViews() {
        View container = getView();
        timerTextView = (TextView) container.findViewById(ResId.getId(getActivity(), "tv_timer_count"));
        titleTextView = (TextView) container.findViewById(ResId.getId(getActivity(), "tv_title"));
        skipTextView = (TextView) container.findViewById(ResId.getId(getActivity(), "tv_skip"));

        // Shows the full count before the first tick arrives.
        timerTextView.setText(String.valueOf(mTime));
        titleTextView.setText(title);
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears first, then the dialog closes. The timer is not cancelled
                // here; onDestroy cancels it.
                if (callback != null) callback.onSkip();
                dismiss();
            }
        });
    }

    /**
     * Receives onFinish when the countdown ends and onSkip when the skip view is tapped, each
     * before the dialog is dismissed.
     */
    public interface Callback {
        void onFinish();
        void onSkip();
    }
}
