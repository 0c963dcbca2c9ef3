/*
 * Lists the create-ad form's options as key and value rows, inflating a filled layout when an
 * option has a selected name and an empty one otherwise. In edit mode, drawing the option named
 * "Details" splits its comma-separated selected name and writes the parts back into the detail
 * options of CreateAdPost.createAdData. It sets the Kilometres and Engine Size(Liters) values on
 * CreateNumberInput.option and marks matching sub-options as selected. Price values are shown with
 * thousands grouping and a " QAR" suffix.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.create.CreateAdPost;
import com.melnedex.classifieds.app.create.CreateNumberInput;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.SecondOpt;
import com.melnedex.classifieds.util.SettingUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CreateAdOptionListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    ArrayList<CreateAdOption> list;

    private boolean inEditMode;
    private Context context;

    public CreateAdOptionListAdapter(Context context,
                                     ArrayList<CreateAdOption> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CreateAdOption getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Replaces the backing list without notifying; the caller must call notifyDataSetChanged for
     * the view to refresh.
     */
    public void setList(ArrayList<CreateAdOption> list) {
        this.list = list;

    }

    /**
     * The last split of the Details value, kept as a field across getView calls.
     */
    String[] details;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CreateAdOption item = (CreateAdOption) this.getItem(position);
        if (item == null)
            return convertView;

        String value = item.getSelName();
        if (item.getName().equals("Details") && !TextUtils.isEmpty(value) && inEditMode) {
            // Parts are matched to detail options by position, so part i goes to detail option i.
            details = value.split(",");
            for (int i = 0; i < CreateAdPost.createAdData.getDetailDatas().size(); i++) {

                CreateAdOption option = (CreateAdOption) CreateAdPost.createAdData.getDetailDatas().get(i);
                ArrayList<SecondOpt> subOpt = option.getOptions();
                String name = option.getName();
                if ("Kilometres".equals(name) || "Engine Size(Liters)".equals(name)) {
                    CreateNumberInput.option = option;
                    if (details.length > i) {
                        // When there are more detail options than parts and the option is engine
                        // size, part i - 1 is used instead of part i. For example, with 5 options
                        // and 4 parts and engine size at index 3, part 2 is taken.
                        if ("Engine Size(Liters)".equals(name) && CreateAdPost.createAdData.getDetailDatas().size() > details.length) {
                            CreateNumberInput.option.setSelID(details[i - 1]);
                            CreateNumberInput.option.setSelName(details[i - 1]);
                        } else {
                            CreateNumberInput.option.setSelID(details[i]);
                            CreateNumberInput.option.setSelName(details[i]);
                        }
                    }

                } else {
                    if (subOpt == null)
                        continue;
                    // For each option, only the first sub-option whose name equals any part is
                    // selected, because found ends the outer loop after it.
                    for (int j = 0; j < subOpt.size(); j++) {
                        boolean found = false;
                        for (String detail : details) {
                            if (subOpt.get(j).getName().equals(detail)) {
                                subOpt.get(j).setSelected(true);
                                ((CreateAdOption) CreateAdPost.createAdData.getDetailDatas().get(i)).addSelObj(subOpt.get(j));
                                found = true;
                                break;
                            }
                        }
                        if (found)
                            break;
                    }
                }
            }
        }

        // An empty selected name picks the hide layout, and that row gets only its key text.
        boolean isShowDetailItem = TextUtils.isEmpty(value) ? false : true;
        int layout = isShowDetailItem ? R.layout.item_create_showed : R.layout.item_create_hide;

        // convertView is not reused; each call inflates a new view from one of the two layouts.
        View primaryView = inflater.inflate(layout, parent, false);

        SettingUtil.getInstance().setText(primaryView, R.id.detail_key, item.getName());

        if (isShowDetailItem) {

            String key = item.getName();
            if ("price".equalsIgnoreCase(key)) {
                // The "#,###" pattern turns "1500000" into "1,500,000", shown as "1,500,000 QAR";
                // parseDouble throws on a value that is not a number.
                DecimalFormat formatter = new DecimalFormat("#,###");
                value = formatter.format(Double.parseDouble(value));
                SettingUtil.getInstance().setText(primaryView, R.id.detail_value, value + " QAR");
            } else {
                SettingUtil.getInstance().setText(primaryView, R.id.detail_value, value);
            }
        }

        return primaryView;
    }

}
