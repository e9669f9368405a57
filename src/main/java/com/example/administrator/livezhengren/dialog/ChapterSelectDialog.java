/*
 * Builds a bottom dialog from ChapterSelectData: each row is labelled with its chapter name and
 * either its price or a bought marker, inside a multiple-choice ListView whose rows that can't be
 * chosen are disabled. The click listener keeps the full set and single chapters apart, and
 * confirm collects the checked positions. The dialog closes before the listener gets the chosen
 * items.
 */
package com.example.administrator.livezhengren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.exam.activity.VipExamDetailActivity.ChapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel to choose what to buy of a question bank: the full set (row 0) or single chapters.
 * Bought chapters cannot be chosen, and the full set cannot once any chapter is bought. The full
 * set and chapters exclude each other; confirm hands the chosen rows on in list order.
 */
public class ChapterSelectDialog {

    public interface OnChapterSelectListener {
        void onChapterSelected(ArrayList<ChapterItem> items);
    }

    /** The rows (full set first), the cover, the bank name, the full-set price and whether any chapter is bought. */
    public static class ChapterSelectData {
        public final ArrayList<ChapterItem> items;
        public final String coverUrl;
        public final String name;
        public final float price;
        public final boolean isBuy;

        public ChapterSelectData(ArrayList<ChapterItem> items, String coverUrl, String name, float price, boolean isBuy) {
            // A null list becomes an empty one, so build and selectable never see null.
            this.items = items == null ? new ArrayList<ChapterItem>() : items;
            this.coverUrl = coverUrl;
            this.name = name;
            this.price = price;
            this.isBuy = isBuy;
        }
    }

    private final Context context;
    /**
     * Calling build before setData shows an empty list under the title "选择章节".
     */
    private ChapterSelectData data = new ChapterSelectData(null, null, null, 0, false);
    private OnChapterSelectListener listener;

    public ChapterSelectDialog(Context context) {
        this.context = context;
    }

    public ChapterSelectDialog setData(ChapterSelectData data) {
        this.data = data;
        return this;
    }

    public ChapterSelectDialog setListener(OnChapterSelectListener listener) {
        this.listener = listener;
        return this;
    }

    private boolean selectable(int position) {
        // Row 0 stays choosable while isBuy is false; any other row is choosable unless getIsBuy
        // is exactly 1, so 0 or 2 can be chosen. The position must be below items.size().
        return position == 0 ? !data.isBuy : data.items.get(position).getIsBuy() != 1;
    }

    public Dialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_list, null);
        final Dialog dialog = DialogHelper.create(context, view, true);
        ((TextView) view.findViewById(R.id.base_dialog_title)).setText(data.name == null ? "选择章节" : data.name);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < data.items.size(); i++) {
            ChapterItem item = data.items.get(i);
            // Row 0 shows data.price rather than its own item price: with price 99.0 it reads
            // "<name>  ￥99.0", and a bought chapter reads "<name>  (已购买)".
            float price = i == 0 ? data.price : item.getPrice();
            labels.add(item.getChapterName() + (selectable(i) ? "  ￥" + price : "  (已购买)"));
        }
        final ListView listView = (ListView) view.findViewById(R.id.base_dialog_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // isEnabled false keeps clicks and checks off bought rows, and getView greys those rows
        // out.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, labels) {
            @Override
            public boolean isEnabled(int position) {
                return selectable(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setEnabled(selectable(position));
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap that unchecks a row changes nothing else.
                if (!listView.isItemChecked(position)) {
                    return;
                }
                if (position == 0) {
                    // Checking the full set unchecks every chapter from 1 upward: with chapters 2
                    // and 3 checked, a tap on row 0 leaves only row 0 checked.
                    for (int i = 1; i < data.items.size(); i++) {
                        listView.setItemChecked(i, false);
                    }
                } else {
                    // Checking any chapter unchecks the full set.
                    listView.setItemChecked(0, false);
                }
            }
        });
        view.findViewById(R.id.base_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvConfirm = (TextView) view.findViewById(R.id.base_dialog_confirm);
        tvConfirm.setText("立即购买");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ChapterItem> chosen = new ArrayList<>();
                // Walking the positions in order keeps the chosen items in list order; with
                // nothing checked, the listener still gets an empty list.
                for (int i = 0; i < data.items.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        chosen.add(data.items.get(i));
                    }
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onChapterSelected(chosen);
                }
            }
        });
        return dialog;
    }
}
