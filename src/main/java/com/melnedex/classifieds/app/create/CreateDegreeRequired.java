/*
 * Asks a yes-or-no question and returns the answer through CreateAdPost.selOption, using the
 * advert and wanted views as the No and Yes buttons. A pick stores id "0" with name "No", or id
 * "1" with name "Yes". It then posts an AdDataEvent on the default EventBus and closes through
 * onBackPressed. Cancel closes without changing selOption.
 */
package com.melnedex.classifieds.app.create;

import android.os.Bundle;
import android.view.View;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.events.AdDataEvent;
import com.melnedex.classifieds.util.SettingUtil;

import org.greenrobot.eventbus.EventBus;

public class CreateDegreeRequired extends CommonActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_degree_required);
        initView();
    }

    void initView() {
        refineHeaderByTrack(false);
        SettingUtil.getInstance().setViewEnable(this, R.id.btn_cancel, true);
        SettingUtil.getInstance().setListner(this, R.id.btn_cancel, this);
        SettingUtil.getInstance().setListner(this, R.id.advert, this);
        SettingUtil.getInstance().setListner(this, R.id.wanted, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.advert:
                // The id is the numeric string and the name is the label. selOption is set before
                // the event is posted so listeners see the answer.
                CreateAdPost.selOption.setSelID("0");
                CreateAdPost.selOption.setSelName("No");
                EventBus.getDefault().post(new AdDataEvent());
                onBackPressed();
                break;
            case R.id.wanted:
                CreateAdPost.selOption.setSelID("1");
                CreateAdPost.selOption.setSelName("Yes");
                EventBus.getDefault().post(new AdDataEvent());
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeView(null);
    }
}
