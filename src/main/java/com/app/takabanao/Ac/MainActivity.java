/*
 * Hosts the home fragment in the window's content area, adding it only on first creation, because
 * after recreation the fragment manager restores it.
 */
package com.app.takabanao.Ac;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.app.takabanao.Fr.Home_Fr;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Home_Fr()).commit();
        }
    }
}
