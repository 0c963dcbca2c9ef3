/*
 * Lists every category from Category.getCategories through CreateCategoryListAdapter, with no
 * dividers; back closes the screen through closeView.
 */
package com.melnedex.classifieds.app.browser;

import android.os.Bundle;
import android.widget.ListView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.view.listview.CreateCategoryListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BrowserQuick extends CommonActivity {

    List<Category> mList;
    ArrayList<Category> list = new ArrayList<>();
    CreateCategoryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_browser);
        initView();
    }

    /**
     * Copies the categories into the list field and sets the adapter only when at least one
     * category exists, so with none the list view gets no adapter.
     */
    void initView() {

        refineHeaderByTrack(false);
        ListView lv = (ListView) findViewById(R.id.lv_category);
        mList = Category.getCategories();
        list.addAll(mList);
        if (list != null && list.size() > 0) {
            adapter = new CreateCategoryListAdapter(this, list);
            lv.setAdapter(adapter);
            lv.setDividerHeight(0);
        }

    }


    @Override
    public void onBackPressed() {
        closeView(null);
    }

}
