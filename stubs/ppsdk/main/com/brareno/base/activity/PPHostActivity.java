// Stand-in for the platform SDK's own host screen (the SDK is not rebuilt): a blank activity that runs
// one task the SDK hands it (an SNS fragment, a permission request) and is finished with it.
package com.brareno.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class PPHostActivity extends FragmentActivity {
    private static final List<Consumer<PPHostActivity>> PENDING = new ArrayList<>();
    private Runnable onPermissions;

    public static void run(Activity from, Consumer<PPHostActivity> task) {
        PENDING.add(task);
        from.startActivity(new Intent(from, PPHostActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PENDING.isEmpty()) {
            finish();
            return;
        }
        PENDING.remove(0).accept(this);
    }

    public void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(fragment, "pp").commitNow();
    }

    public void askPermissions(String[] permissions, Runnable answered) {
        onPermissions = answered;
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (onPermissions != null) {
            onPermissions.run();
        }
    }
}
