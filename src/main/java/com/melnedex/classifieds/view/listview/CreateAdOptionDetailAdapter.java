/*
 * Backs a single-choice option list that has a prefix search filter. getView draws each SecondOpt
 * as a checkable row, checked when its id equals the id of the selected object of the
 * CreateAdOption given through setSearchOption, and reports taps to the DilogeClickListener.
 * setSearchOption must be called before rows are drawn, since getView reads option. The filter
 * snapshots the first list it sees into fullListOptions, and each query then replaces the shown
 * list with matches from that snapshot.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.SecondOpt;

import java.util.ArrayList;

public class CreateAdOptionDetailAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    /**
     * The rows currently shown. The filter replaces this list, so after an empty query it is the
     * fullListOptions object itself.
     */
    ArrayList<SecondOpt> list;
    CreateAdOption option;
    /**
     * The unfiltered snapshot, taken on the first filtering from whatever list is shown at that
     * moment.
     */
    ArrayList<SecondOpt> fullListOptions;
    DilogeClickListener optionSelectedListener;
    Context mContext;

    public CreateAdOptionDetailAdapter(Context context,
                                       ArrayList<SecondOpt> list, DilogeClickListener optionSelectedListener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.list = list;
        this.optionSelectedListener = optionSelectedListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.select_dialog_singlechoice, parent, false);
        }

        final SecondOpt item = list.get(position);
        if (item == null)
            return convertView;

        CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);

        // The checked state is set only when a selection exists.
        if (option.getSelObj() != null)
            textView.setChecked(item.getId().equals(option.getSelObj().getId()));

        textView.setText(item.getName());
        // Pixel padding comes from dimension resources: 24sdp on the left, 4sdp on top and bottom,
        // and 20sdp on the right.
        int pad_R_Left_10 = (int) convertView.getResources().getDimension(R.dimen._20sdp);
        int pad_T_B_10 = (int) convertView.getResources().getDimension(R.dimen._24sdp);
        int pad_T_B_4_6 = (int) convertView.getResources().getDimension(R.dimen._4sdp);
        textView.setPadding(pad_T_B_10, pad_T_B_4_6, pad_R_Left_10, pad_T_B_4_6);

        float size = convertView.getResources().getDimension(R.dimen._14ssp);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        // Each bind sets a new listener bound to this row's item, so a recycled row reports its
        // current option.
        convertView.setOnClickListener(view -> optionSelectedListener.OptionSelect(item));

        return convertView;
    }

    /**
     * A null option is ignored and any option set earlier is kept.
     */
    public void setSearchOption(CreateAdOption option) {
        if (option == null)
            return;
        this.option = option;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Swaps in the result list, then notifies so the rows redraw from it.
                list = (ArrayList) results.values;
                CreateAdOptionDetailAdapter.this.notifyDataSetChanged();

            }

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList filtedopts = new ArrayList();


                if (fullListOptions == null) {
                    // Only the first filtering copies the current list; later calls reuse this
                    // copy, so a list replaced by other means afterwards is not seen by the
                    // filter.
                    fullListOptions = new ArrayList(list);
                }
                // A null or empty query restores the full snapshot.
                if (constraint == null ||
                        constraint.length() == 0) {

                    results.count = fullListOptions.size();
                    results.values = fullListOptions;
                } else {
                    // This is a case-insensitive prefix match: the query "to" keeps "Toyota" but
                    // not "Auto".
                    constraint = constraint.toString()
                            .toLowerCase();
                    for (int i = 0; i < fullListOptions.size(); i++) {
                        SecondOpt opt = (SecondOpt) fullListOptions.get(i);
                        String data = opt.getName();
                        if (data.toLowerCase()
                                .startsWith(constraint.toString())) {
                            filtedopts.add(opt);
                        }
                    }
                    results.count = filtedopts.size();
                    results.values = filtedopts;
                }
                return results;
            }
        };
    }

    public interface DilogeClickListener {
        void OptionSelect(SecondOpt joboption);
    }
}
