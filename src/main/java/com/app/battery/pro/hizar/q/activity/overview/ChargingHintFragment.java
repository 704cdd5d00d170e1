/*
 * Shows an empty screen: the fragment inflates the blank layout with no parent and keeps no state
 * or callbacks of its own.
 */
package com.app.battery.pro.hizar.q.activity.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.battery.pro.hizar.q.R;

public final class ChargingHintFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blank_layout, null);
    }
}
