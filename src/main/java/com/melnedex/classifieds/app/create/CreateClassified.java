/*
 * Lets the user pick the classified type, Advert or Wanted, and hands the choice back through the
 * shared CreateAdPost.selOption object. initView wires the cancel, advert and wanted views to
 * onClick. A pick writes an id and a display name into selOption, posts an AdDataEvent on the
 * default EventBus, and closes the screen. Cancel and back close the screen without touching
 * selOption.
 */
package com.melnedex.classifieds.app.create;

import android.os.Bundle;
import android.view.View;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.events.AdDataEvent;
import com.melnedex.classifieds.util.SettingUtil;

import org.greenrobot.eventbus.EventBus;

public class CreateClassified extends CommonActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_classified_type);
        initView();
    }

    void initView() {
        SettingUtil.getInstance().setViewEnable(this, R.id.btn_cancel, true);
        SettingUtil.getInstance().setListner(this, R.id.btn_cancel, this);
        SettingUtil.getInstance().setListner(this, R.id.advert, this);
        SettingUtil.getInstance().setListner(this, R.id.wanted, this);
        refineHeaderByTrack(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                closeView(v);
                break;
            case R.id.advert:
                // The event is created without arguments, so listeners have to read the choice
                // from selOption. That is why selOption is filled before the post.
                CreateAdPost.selOption.setSelID("advert");
                CreateAdPost.selOption.setSelName("Advert");
                EventBus.getDefault().post(new AdDataEvent());
                closeView(v);
                break;
            case R.id.wanted:
                CreateAdPost.selOption.setSelID("wanted");
                CreateAdPost.selOption.setSelName("Wanted");
                EventBus.getDefault().post(new AdDataEvent());
                closeView(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeView like the cancel button, passing null because no view was
        // clicked.
        closeView(null);
    }
}
