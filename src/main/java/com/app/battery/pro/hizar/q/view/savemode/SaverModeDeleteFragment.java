/*
 * Shows a no-title confirmation dialog for removing a saver mode, and reports confirmation to
 * whoever registered a RemoveListener. Callers build it with newInstance, attach a listener
 * through the chainable setter, then show it. Both buttons close the dialog, but only OK calls
 * remove first.
 */
package com.app.battery.pro.hizar.q.view.savemode;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.battery.pro.hizar.q.R;

public final class SaverModeDeleteFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set only through setSaverModeRemoveListener and never put into the arguments Bundle; when it
     * is null, OK just dismisses.
     */
    private RemoveListener removeListener;

    public static SaverModeDeleteFragment newInstance() {
        Bundle args = new Bundle();
        SaverModeDeleteFragment fragment = new SaverModeDeleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onClick(View v) {
        // Any clicked id other than ok_button, cancel_button included, closes the dialog without
        // calling the listener.
        if (v.getId() == R.id.ok_button) {
            if (removeListener != null) {
                removeListener.remove();
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProcessCleanDialog);
        // Back presses and outside taps cannot close the dialog, so the two buttons are the only
        // way out.
        setCancelable(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_save_mode_delete, container, false);

        rootView.findViewById(R.id.ok_button).setOnClickListener(this);
        rootView.findViewById(R.id.cancel_button).setOnClickListener(this);

        return rootView;
    }

    /**
     * Returns this so the call can be chained straight after newInstance.
     */
    public final SaverModeDeleteFragment setSaverModeRemoveListener(RemoveListener listener) {
        this.removeListener = listener;
        return this;
    }

    public interface RemoveListener {
        void remove();
    }
}
