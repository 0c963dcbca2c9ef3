/*
 * Shows one file option of the ad form: a floating upload button inside a progress circle, the
 * chosen file name, and a clear button. init stores the option and draws it through setValue.
 * setListener wires the upload button to the host's FileUploadListener. While the upload runs, the
 * host drives the circle with onUploadStarted, then onUploadCompleted, then onUploadFinished.
 */
package com.melnedex.classifieds.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.events.RemoveFocusEvent;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class FileUploadView extends RelativeLayout {

    private FloatingActionButton uploadBtn;
    private FABProgressCircle fabProgressCircle;
    private TextView filenameTv;
    private ImageView clearTextBtn;
    /**
     * Set only by the single-argument constructor.
     */
    private Context mContext;
    private CreateAdOption createAdOption;
    private FileUploadListener fileUploadListener;

    public FileUploadView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FileUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FileUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FileUploadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.list_item_create_ad_option_file, this);
        uploadBtn = findViewById(R.id.fab);
        fabProgressCircle = findViewById(R.id.fabProgressCircle);
        filenameTv = findViewById(R.id.fileNameTv);
        clearTextBtn = findViewById(R.id.clearTextBtn);
    }

    public void init(final CreateAdOption createAdOption) {
        this.createAdOption = createAdOption;
        setValue(createAdOption);
    }

    /**
     * The clear button shows only when a name is selected. It uses INVISIBLE rather than GONE, so
     * the row keeps its layout. Clearing empties selID and selName on the option stored by init,
     * not on the argument, and then redraws.
     */
    public void setValue(CreateAdOption sscd) {

        if (Utils.isNotEmpty(sscd.getSelName())) {
            clearTextBtn.setVisibility(VISIBLE);
            filenameTv.setText(sscd.getSelName());
        } else {
            filenameTv.setText("");
            clearTextBtn.setVisibility(INVISIBLE);
        }

        clearTextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createAdOption.setSelID("");
                createAdOption.setSelName("");
                setValue(createAdOption);
            }
        });


    }

    /**
     * Must be called before the user taps upload, because the click handler calls the stored
     * listener directly.
     */
    public void setListener(FileUploadListener fileUploadListener) {
        this.fileUploadListener = fileUploadListener;
        setFileUploadListener();
    }

    public void setFileUploadListener() {
        if (uploadBtn == null) {
            uploadBtn = findViewById(R.id.fab);
        }
        uploadBtn.setOnClickListener(v -> {
            // Other form fields drop focus before the host starts picking a file.
            EventBus.getDefault().post(new RemoveFocusEvent());
            fileUploadListener.onFileUploadClick();
        });
    }

    /**
     * Shows the progress ring around the button for the upload's duration.
     */
    public void onUploadStarted() {
        if (uploadBtn == null) {
            fabProgressCircle = findViewById(R.id.fabProgressCircle);
        }

        fabProgressCircle.show();
    }

    /**
     * Plays the circle's final animation once the upload succeeds.
     */
    public void onUploadCompleted() {
        if (uploadBtn == null) {
            fabProgressCircle = findViewById(R.id.fabProgressCircle);
        }
        fabProgressCircle.beginFinalAnimation();
    }

    /**
     * Hides the progress ring; the last of the three upload calls.
     */
    public void onUploadFinished() {
        if (uploadBtn == null) {
            fabProgressCircle = findViewById(R.id.fabProgressCircle);
        }
        fabProgressCircle.hide();
    }

    public interface FileUploadListener {
        void onFileUploadClick();

    }

}
