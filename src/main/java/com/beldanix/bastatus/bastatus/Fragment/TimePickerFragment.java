package com.beldanix.bastatus.bastatus.Fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Shows a 24-hour time picker set to now; the screens override onTimeSet to take the chosen time.
 */
public abstract class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, and true makes the dialog 24-hour, so 9 pm reaches
        // onTimeSet as 21.
        return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                true);
    }
}
