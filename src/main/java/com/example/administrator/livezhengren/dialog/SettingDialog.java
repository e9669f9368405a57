/*
 * A bottom sheet whose slider changes the brightness of the given activity's window, not the
 * system setting. The change applies live as the slider moves and is not stored.
 */
package com.example.administrator.livezhengren.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.example.administrator.livezhengren.R;

/**
 * Reading settings of the note page: a slider for the screen brightness of that page.
 */
public class SettingDialog {

    private final Activity activity;

    public SettingDialog(Activity activity) {
        this.activity = activity;
    }

    public Dialog build() {
        Context context = activity;
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_brightness, null);
        final Dialog dialog = DialogHelper.create(context, view, true);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.base_dialog_seek);
        float current = activity.getWindow().getAttributes().screenBrightness;
        // A negative screenBrightness means the window follows the system, which the slider shows
        // as 50. Otherwise the 0–1 value is scaled, so 0.37 becomes 37. This runs before the
        // listener is attached, so presetting the slider writes nothing back to the window.
        seekBar.setProgress(current < 0 ? 50 : Math.round(current * 100));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // Clamped to at least 5 so the screen never goes fully dark: progress 0 gives
                // 0.05, progress 80 gives 0.8. It also fires for changes that do not come from the
                // user.
                params.screenBrightness = Math.max(progress, 5) / 100f;
                activity.getWindow().setAttributes(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        view.findViewById(R.id.base_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
