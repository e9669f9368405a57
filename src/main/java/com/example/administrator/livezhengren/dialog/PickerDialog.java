/*
 * Turns a list of province, city or county beans, or any other objects, into a bottom
 * single-choice list. label() supplies both the row text and the key used to find the current
 * option, so the preselected row is found by name, not by identity. A tap closes the dialog and
 * passes the object at that position in options. Positions line up with the rows because labels
 * are built from options in the same order.
 */
package com.example.administrator.livezhengren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.response.ResponseCityEntity;
import com.example.administrator.livezhengren.model.response.ResponseCountyEntity;
import com.example.administrator.livezhengren.model.response.ResponseProvinceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list to pick one option (province, city or county); the current option is checked and
 * a tap hands the picked object to the listener.
 */
public class PickerDialog {

    public interface OnPickListener {
        void onPick(Object option);
    }

    private final Context context;
    private List<?> options = new ArrayList<>();
    private Object current;
    private OnPickListener listener;

    public PickerDialog(Context context) {
        this.context = context;
    }

    /**
     * A null list becomes an empty one, leaving only the title and cancel. A non-null list is kept
     * by reference.
     */
    public PickerDialog setData(List<?> options, Object current) {
        this.options = options == null ? new ArrayList<>() : options;
        this.current = current;
        return this;
    }

    public PickerDialog setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_list, null);
        final Dialog dialog = DialogHelper.create(context, view, true);
        ((TextView) view.findViewById(R.id.base_dialog_title)).setText("请选择");
        List<String> labels = new ArrayList<>();
        for (Object option : options) {
            labels.add(label(option));
        }
        ListView listView = (ListView) view.findViewById(R.id.base_dialog_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels));
        // indexOf returns the first equal label, so when two options share a name the first one is
        // checked. A null current, or one whose name is not in the list, gives -1 and nothing is
        // checked.
        int index = current == null ? -1 : labels.indexOf(label(current));
        if (index >= 0) {
            listView.setItemChecked(index, true);
            // Scrolls a long list so the checked row is in view.
            listView.setSelection(index);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPick(options.get(position));
                }
            }
        });
        view.findViewById(R.id.base_dialog_confirm).setVisibility(View.GONE);
        view.findViewById(R.id.base_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Types other than the three beans fall back to String.valueOf, which returns "null" for a
     * null element instead of throwing.
     */
    private static String label(Object option) {
        if (option instanceof ResponseProvinceEntity.DataBean) {
            return ((ResponseProvinceEntity.DataBean) option).getProvinceName();
        }
        if (option instanceof ResponseCityEntity.DataBean) {
            return ((ResponseCityEntity.DataBean) option).getCityName();
        }
        if (option instanceof ResponseCountyEntity.DataBean) {
            return ((ResponseCountyEntity.DataBean) option).getCountyName();
        }
        return String.valueOf(option);
    }
}
