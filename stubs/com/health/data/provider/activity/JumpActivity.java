/*
 * Stand-in for Honor Health's JumpActivity: asks the user for the permissions in the
 * "optional_list" extra (by value), grants them in the HealthService stand-in when the user
 * agrees, and answers RESULT_OK with the "granted_list" extra, or RESULT_CANCELED.
 */
package com.health.data.provider.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.health.HealthService;

import java.util.ArrayList;

public class JumpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Integer> asked = getIntent().getIntegerArrayListExtra("optional_list");
        if (HealthService.userAgrees && asked != null) {
            for (int value : asked) {
                HealthService.granted.add(HealthService.PERMISSIONS[value - 1]);
            }
            setResult(RESULT_OK, new Intent().putIntegerArrayListExtra("granted_list", asked));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
