/*
 * Shows the nationalities fetched from RegistrationService in a list with a side letter index and
 * records the chosen one on GlobalValue. initView wires the buttons and the BladeView, then
 * loadNationData shows a progress dialog, parses the reply into NationItem objects and installs a
 * NationalityListAdapter built with this activity. The public setMIndexer and setNation carry the
 * letter-to-position map and the picked item into the activity. Done copies the picked item's id
 * and name to GlobalValue only when one was set, and both buttons then leave via back.
 */
package com.melnedex.classifieds.app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.service.RegistrationService;
import com.melnedex.classifieds.model.NationItem;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.view.custom.BladeView;
import com.melnedex.classifieds.view.custom.ListViewCompat;
import com.melnedex.classifieds.view.listview.NationalityListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Nation<NationalityItem> extends CommonActivity {
    ListViewCompat list_view_nation;
    List<NationItem> list_nationalities;
    NationalityListAdapter nationalityListAdapter;
    String where = "";
    /**
     * Null until setNation is called; done then leaves the stored nationality unchanged.
     */
    private NationItem selNation;
    /**
     * Maps a letter to a list position. It starts empty, so letter taps do nothing until
     * setMIndexer supplies a map.
     */
    private Map<String, Integer> mIndexer;

    BladeView letter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_nation);
        initView();
    }

    void initView() {
        if (globalValue == null) globalValue = (GlobalValue) getApplicationContext();
        where = getIntent().getStringExtra("where");

        SettingUtil.getInstance().setListner(this, R.id.btn_cancel, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.btn_done, clickListner);

        list_view_nation = (ListViewCompat) findViewById(R.id.list_nationality);
        letter = (BladeView) findViewById(R.id.letter);
        mIndexer = new HashMap<>();

        letter.setOnItemClickListener(new BladeView.OnItemClickListener() {

            @Override
            public void onItemClick(String mChoose) {
                // Letters missing from the map are ignored. A hit checks, jumps to and
                // smooth-scrolls to that row.
                if (mIndexer.get(mChoose) != null) {
                    list_view_nation.setItemChecked(mIndexer.get(mChoose), true);
                    list_view_nation.setSelection((mIndexer.get(mChoose)));
                    list_view_nation.smoothScrollToPosition(mIndexer.get(mChoose));
                }

            }
        });

        loadNationData();
    }

    void loadNationData() {
        showProgDialog(R.string.loading);

        RegistrationService.getNationalities(this, new Callback<JsonElement>() {
            JsonObject root;
            // Built fresh for each callback object, so every load starts from an empty list.
            List<NationItem> list_nationalities = new ArrayList<>();

            @Override
            public void call(JsonElement result) {
                root = result.getAsJsonObject();

                // If status is false or "nationalities" is absent, the list stays empty, but an
                // empty adapter is still installed and the dialog hidden.
                if (JsonUtils.getBoolean(root, "status")) {
                    JsonObject obj = JsonUtils.getObj(root, "nationalities");
                    if (obj != null) {
                        // Each key is an item's id and its string value is its name, e.g. key "5"
                        // with value "X" gives id "5", name "X".
                        for (String key : obj.keySet()) {
                            NationItem item = new NationItem();

                            // An empty key still adds an item, just without id or name set.
                            if (!TextUtils.isEmpty(key)) {
                                item.setId(key);
                                item.setName(JsonUtils.getStr(obj, key));
                            }
                            list_nationalities.add(item);
                        }
                    }
                }

                nationalityListAdapter = new NationalityListAdapter(Nation.this, list_nationalities);
                nationalityListAdapter.notifyDataSetChanged();
                list_view_nation.setAdapter(nationalityListAdapter);
                list_view_nation.setDividerHeight(0);
                // The dialog opened in loadNationData closes only here, once the reply is handled.
                hideProgDialog();
            }
        });
    }


    View.OnClickListener clickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    gotoBack(v);
                    break;
                case R.id.btn_done:
                    if (selNation != null) {
                        globalValue.setNationality_id(selNation.getId());
                        globalValue.setNationality_name(selNation.getName());
                    }
                    gotoBack(v);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void gotoBack(View view) {
        onBackPressed();
    }

    public void setMIndexer(Map<String, Integer> indexer, String[] str) {
        mIndexer = indexer;
        // The letter array goes to the BladeView only when it has been found; the map is replaced
        // either way.
        if (letter != null) letter.setIndexArray(str);
    }

    public void setNation(NationItem selNation) {
        this.selNation = selNation;
    }
}
