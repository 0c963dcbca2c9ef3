/*
 * Lists recent searches from SearchHistory and lets the user submit a keyword with the search
 * button or the Enter key. A submitted search becomes a SearchHistory holding the keyword and the
 * category selection read from the shared static Constants. gotoSearch then publishes it as
 * Constants.selSearchHistory, opens BrowserAdList with the keyword and finishes this screen.
 * onResume rereads the same selection to set the search hint and reloads the history, so the list
 * is refreshed whenever the user comes back. initView must run after setContentView, because every
 * view it uses is looked up there.
 */
package com.melnedex.classifieds.app.browser;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.database.model.SearchHistory;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.view.listview.SearchHistoryListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BrowserSearch extends CommonActivity implements View.OnClickListener{
    private ListView listView;
    private SearchHistoryListAdapter adapter;

    /**
     * list holds the rows last read by loadData; emptyList is filled in initView with ten blank
     * SearchHistory objects.
     */
    List<SearchHistory> list;
    List<SearchHistory> emptyList;

    private EditText edit_search;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_search);
        initView();
    }

    void initView(){
        listView = findViewById(R.id.list_view);
        searchBtn = findViewById(R.id.btn_search);

        if (searchBtn != null) {
            searchBtn.setOnClickListener(this);
        }
        searchClear = findViewById(R.id.icon_search_clear);
        if (searchClear != null) {
            searchClear.setOnClickListener(this);
        }

        edit_search = findViewById(R.id.edit_search);
        loadData();


        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // leading spaces are not allowed; restore the previous text
                if (text.startsWith(" ")) {
                    // Restoring preString fires afterTextChanged again, but preString was trimmed,
                    // so it never starts with a space and the second pass takes the else branch.
                    // Example: with "car" shown, typing a space at the front gives " car", which
                    // is replaced by "car".
                    edit_search.setText(preString);
                } else {
                    // Because of the trim, a restore drops trailing spaces too. The clear icon
                    // shows only when something other than spaces was typed: "ab " shows it and ""
                    // hides it.
                    preString = text.trim();
                    searchClear.setVisibility(TextUtils.isEmpty(preString) ? View.GONE : View.VISIBLE);
                }

            }
        });

        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key-down is handled. Returning false on empty text leaves the key
                // to the default handling, while true consumes it once a search starts.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if(TextUtils.isEmpty(edit_search.getEditableText().toString())){
                        edit_search.requestFocus();
                        return false;
                    }

                    cliclBtnSearch();

                    return true;
                }
                return false;
            }
        });

        emptyList = new ArrayList<>();
        int emptyCount = 10;
        for(int i = 0; i< emptyCount; i++){
            emptyList.add(new SearchHistory());
        }

        // The track label hint is set once here; onResume may overwrite it with the category name.
        String trackLabel = Constants.getTrackLabel(false);
        if(!TextUtils.isEmpty(trackLabel)){
            edit_search.setHint("Search " + trackLabel);
        }


        ShareUtil.GoogleAnalyticsSend("Browse Main Screen", BrowserSearch.this);
        ShareUtil.fireBaseAnalyticsSend("Browse Main Screen", BrowserSearch.this);
    }

    long bigId;
    String bigName;

    long subId;
    String subName;

    String cateName;

    private String preString = "";
    View searchClear;
    View searchBtn;

    /**
     * Reads the recent searches and shows the empty-list text only when there are none. The first
     * call builds the adapter; later calls swap its list and notify it. It runs from initView,
     * onResume and removedRecentItem, so on first show it runs twice.
     */
    void loadData(){
        if(listView == null)
            return;

        list = SearchHistory.getRecentSearches();
        if(list.size()>0){
            findViewById(R.id.emptyListTv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.emptyListTv).setVisibility(View.VISIBLE);
        }

        if(adapter == null){
            adapter = new SearchHistoryListAdapter(BrowserSearch.this, list);

            listView.setDividerHeight(0);
            listView.setAdapter(adapter);

        } else {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        listView.setClickable(false);
    }

    @Override
    protected void onResume() {

        if(Constants.selBigCategory!= null) {
            bigId = Constants.selBigCategory.getCategoryId();
            bigName = Constants.selBigCategory.getName();
        }

        if(Constants.selSubCategory != null){
            // When the multi-level stack has entries, its top (the deepest chosen level) wins over
            // selSubCategory.
            if(Constants.hasMultiLevelSubCategories()){
                subId = Constants.multiLevelSubCategories.peek().getSubCategoryId();
                subName = Constants.multiLevelSubCategories.peek().getName();
            } else {
                subId = Constants.selSubCategory.getSubCategoryId();
                subName = Constants.selSubCategory.getName();
            }
        } else {
            // With no subcategory, subName is null, so the hint falls back to bigName.
            subId = 0;
            subName = null;
        }

        // bigName keeps its old value when the selection is null, so cateName can
        // carry over from an earlier resume.
        if(!TextUtils.isEmpty(bigName)){
            if(!TextUtils.isEmpty(subName)){
                cateName = subName;
            } else {
                cateName = bigName;
            }
        }

        if(edit_search != null) {
            if (!TextUtils.isEmpty(cateName)) {
                edit_search.setHint("Search " + cateName);
            }
            loadData();
        }

        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                cliclBtnSearch();
                break;
            case R.id.icon_search_clear:
                if (edit_search != null) {
                    // Clearing fires afterTextChanged, which hides the clear icon because the
                    // trimmed text is empty.
                    edit_search.setText("");
                }
                break;
        }
    }

    /**
     * Builds the search from the raw text, so trailing spaces are kept, and empty text does
     * nothing. Category and subcategory are filled with the same precedence as onResume and are
     * left unset when nothing is selected.
     */
    public void cliclBtnSearch(){
        if(edit_search == null)
            return;

        String searchText = edit_search.getEditableText().toString();
        if (TextUtils.isEmpty(searchText))
            return;

        SearchHistory newSearch = new SearchHistory();
        newSearch.setKeyword(searchText);

        if(Constants.selBigCategory != null) {
            newSearch.setCategoryId(Constants.selBigCategory.getCategoryId());
            newSearch.setCategoryName(Constants.selBigCategory.getName());
        }

        if(Constants.selSubCategory != null){
            if(Constants.hasMultiLevelSubCategories()) {
                newSearch.setSubCategoryId(Constants.multiLevelSubCategories.peek().getSubCategoryId());
                newSearch.setSubCategoryName(Constants.multiLevelSubCategories.peek().getName());
            } else {
                newSearch.setSubCategoryId(Constants.selSubCategory.getSubCategoryId());
                newSearch.setSubCategoryName(Constants.selSubCategory.getName());
            }
        }

        gotoSearch(newSearch);
    }

    public void removedRecentItem(SearchHistory searchHistory) {
        SearchHistory.delete(searchHistory);
        // Reloading after the delete also updates the empty-list text.
        loadData();
    }

    public void gotoSearch(SearchHistory model){
        if(model == null)
            return;

        String keyword = model.getKeyword();
        if(TextUtils.isEmpty(keyword)){
            return;
        }

        // The chosen search is published in shared Constants before the next screen starts;
        // finishing keeps this screen out of the back stack.
        Constants.selSearchHistory = model;
        transAct(BrowserAdList.class, "keyword", keyword, true);
        hideTheKeyboard();
        finish();

    }

}
