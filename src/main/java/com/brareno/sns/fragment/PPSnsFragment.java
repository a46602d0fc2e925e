package com.brareno.sns.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.brareno.base.callback.PPCallback;
import com.brareno.base.exception.PPException;
import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;
import com.brareno.sns.exception.PPSnsException;
import com.brareno.sns.model.SnsProvider;

/**
 * A headless fragment that runs one SNS sign-in step once it is created: the subclass sets up its
 * SDK in initialize() and starts the step in run(). The outcome goes to the callback, then the
 * fragment removes itself.
 */
public abstract class PPSnsFragment extends Fragment {
    protected final PPLogger logger = PPLoggerFactory.getLogger(getClass());
    protected String mSnsAppId;
    private PPCallback<String> callback;

    public abstract SnsProvider getSnsProvider();

    /** The app id from the manifest, or null. */
    protected abstract String getSnsAppId();

    /** The app id from resources, used when the manifest has none. */
    protected abstract String getResourceAppId();

    protected abstract void initialize();

    /** Starts the step; false when it could not start. */
    protected abstract boolean run();

    public void setCallback(PPCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSnsAppId = getSnsAppId();
        if (TextUtils.isEmpty(mSnsAppId)) {
            mSnsAppId = getResourceAppId();
        }
        if (TextUtils.isEmpty(mSnsAppId)) {
            onFail(new PPSnsException(getSnsProvider(), "no app id", null));
            return;
        }
        initialize();
        if (!run()) {
            onFail(new PPSnsException(getSnsProvider(), "could not start", null));
        }
    }

    protected void onSuccess(String result) {
        callback.onSuccess(result);
        remove();
    }

    protected void onFail(PPException e) {
        logger.e(getSnsProvider() + " failed: " + e.getMessage());
        callback.onFail(e);
        remove();
    }

    private void remove() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
