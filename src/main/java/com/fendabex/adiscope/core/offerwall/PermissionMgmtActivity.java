/*
 * Shows the system permission prompt for any permissions named in the "Permission" extra that are
 * not yet granted, then closes. onCreate stores the list and calls requestMissingPermissions. When
 * something is missing on API 23+, the result arrives in onRequestPermissionsResult, which sends
 * the broadcast. Otherwise the broadcast is sent at once. Either way the broadcast carries only
 * the "BUNDLE_UNIT_ID" extra and the activity finishes.
 */
package com.fendabex.adiscope.core.offerwall;

import app.core.AdManager;

import app.receiver.OfferwallAdImpl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionMgmtActivity extends Activity {

    /**
     * Set from the launching intent in onCreate; it must be non-null before
     * requestMissingPermissions iterates it on API 23+.
     */
    ArrayList<String> pendingPermissions;

    void requestMissingPermissions(){

        // Below API 23 nothing is requested, so control falls straight through to the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> requestPermList = new ArrayList<String>();
            for(String perm:pendingPermissions){
                int checkResult = checkSelfPermission(perm);
                if(checkResult != PackageManager.PERMISSION_GRANTED) {
                    requestPermList.add(perm);
                }
            }
            String[] array = new String[requestPermList.size()];
            for(int i=0;i<requestPermList.size();i++){
                array[i] = requestPermList.get(i);
            }
            // Request code 0 is not checked in the callback; the return defers the broadcast until
            // onRequestPermissionsResult.
            if(array.length != 0) {
                requestPermissions(array, 0);
                return;
            }
        }

        sendResultBroadcast(getIntent().getStringExtra("BUNDLE_UNIT_ID"));

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!AdManager.getInstance().hasInitActivity()){
            finish();
            return;
        }

        pendingPermissions = getIntent().getStringArrayListExtra("Permission");

        requestMissingPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(!AdManager.getInstance().hasInitActivity()){
            finish();
            return;
        }

        // grantResults is not inspected, so the same broadcast goes out whether the user granted
        // or denied.
        String unitId = getIntent().getStringExtra("BUNDLE_UNIT_ID");

        sendResultBroadcast(unitId);

        finish();
    }

    void sendResultBroadcast(String unitId){

        // The action string is OfferwallAdImpl's fully qualified class name, so only receivers
        // registered for that action see it.
        Intent intent = new Intent(OfferwallAdImpl.class.getName());
        intent.putExtra("BUNDLE_UNIT_ID", unitId);
        sendBroadcast(intent);
    }
}
