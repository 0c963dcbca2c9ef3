/*
 * Compound text field bound to one CreateAdOption of the ad form. init picks single-line or
 * multi-line input from the option name and adds a text watcher that copies every edit into the
 * option's selID and selName. It also adds a focus listener that checks certain named fields when
 * focus leaves and writes the result into the option's error message. setValue is the one render
 * path: it rebuilds the limits, error, hints, unit label and text from the option, and both init
 * and the focus checks end by calling it. The view subscribes to EventBus while attached, so a
 * RemoveFocusEvent clears focus and with it runs the same checks.
 */
package com.melnedex.classifieds.app.views;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.events.RemoveFocusEvent;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.util.Utils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputView extends RelativeLayout {

    private TextInputEditText detailEt;
    /**
     * The option is shared state: the watcher writes into it, setValue reads it, and each setValue
     * call replaces it.
     */
    private CreateAdOption createAdOption;
    private int position;
    private TextView sectionTitleTv;
    private TextInputLayout inputLayout;
    private TextView detailUnitLabel;
    /**
     * Read on focus loss to decide whether the 150-character job description rule applies, so init
     * must run before the field can gain focus.
     */
    private Category category;
    private Context mContext;
    public InputView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public InputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public InputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.list_item_create_ad_input, this);
        detailEt = findViewById(R.id.detailEt);
        detailUnitLabel = findViewById(R.id.LabelTv);
        sectionTitleTv = findViewById(R.id.sectionTitleTv);
        inputLayout = findViewById(R.id.inputLayout);
    }

    /**
     * The title is hidden whenever Utils.isNotEmpty rejects it.
     */
    public void setTitle(String sectionTitle) {
        if (Utils.isNotEmpty(sectionTitle)) {
            sectionTitleTv.setVisibility(View.VISIBLE);
            sectionTitleTv.setText(sectionTitle);
        } else {
            sectionTitleTv.setVisibility(View.GONE);
        }
    }

    public void init(CreateAdOption createAdOption, int position, Category category) {
        this.createAdOption = createAdOption;
        this.position = position;
        this.category = category;
        // EventBus refuses a second registration of the same subscriber, so registration is
        // skipped when this view is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This name match is case-sensitive, so "Job Description" takes the multi-line path, but a
        // name with a lower-case "description" does not.
        if (createAdOption.getName().contains("Description") || createAdOption.getName().contains("Desired Skills")) {
            // setRawInputType applies the option's input type without replacing the field's key
            // handling.
            detailEt.setRawInputType(createAdOption.getInputType());
            detailEt.setImeOptions(EditorInfo.IME_ACTION_NONE);
            detailEt.setVerticalScrollBarEnabled(true);
            // Keep the parent from stealing touches so the multi-line field can scroll itself
            detailEt.setOnTouchListener((v, event) -> {
                if (v.getId() == R.id.detailEt && detailEt.hasFocus()) {
                    // While the focused field is touched, the parent may not intercept, and it
                    // gets the gesture back on ACTION_UP; returning false leaves the normal
                    // EditText touch handling in place.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            });
        } else {
            detailEt.setVerticalScrollBarEnabled(false);
            // Single-line fields get the Done action, which the editor-action listener below
            // answers by hiding the keyboard.
            detailEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            detailEt.setInputType(createAdOption.getInputType());
        }

        detailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                // The watcher reads InputView.this.createAdOption, so it always writes into the
                // option most recently passed to setValue.
                if ("Price".equalsIgnoreCase(InputView.this.createAdOption.getName()) || "Engine Size(Liters)".equalsIgnoreCase(InputView.this.createAdOption.getName())
                        || "Kilometres".equalsIgnoreCase(InputView.this.createAdOption.getName())
                ) {
                    // For example, "12,500 " becomes "12500", and the same trimmed text is stored
                    // as both the id and the name.
                    value = value.replace(",", "").replace(" ", "");
                }
                InputView.this.createAdOption.setSelID(value.trim());
                InputView.this.createAdOption.setSelName(value.trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        detailEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                CreateAdOption option = InputView.this.createAdOption;
                // A focused or filled field shows the placeholder as the floating hint; an empty,
                // unfocused field instead shows the placeholder with a colored asterisk inside the
                // box.
                if (hasFocus || Utils.isNotEmpty(option.getSelName())) {
                    inputLayout.setHint(Utils.getPlaceholder(option));
                    detailEt.setHint("");
                } else if (Utils.isEmpty(option.getSelName())) {
                    detailEt.setHint(Utils.getColoredAsterisk(getContext(), Utils.getPlaceholder(option)));
                    inputLayout.setHint(" ");
                }
                // Checks run only when focus leaves, and each branch writes the error message and
                // then calls setValue to redraw from the option.
                if (!hasFocus) {
                    if ("Contact Email".equalsIgnoreCase(option.getName())) {
                        // An empty email is not an error; only a filled value that fails
                        // Utils.isEmailValid is flagged.
                        if (!Utils.isEmpty(option.getSelName()) && !Utils.isEmailValid(option.getSelName())) {
                            option.setErrorMessage("Invalid Email Address");
                        } else {
                            option.setErrorMessage("");
                        }
                        setValue(option);
                    } else if ("Contact Phone".equalsIgnoreCase(option.getName())) {
                        if (!Utils.isEmpty(option.getSelName()) && !Utils.isPhoneNumberValid(option.getSelName()))
                            option.setErrorMessage("The phone number has an invalid length. It must be a Qatari mobile phone number.");
                        else option.setErrorMessage("");
                        setValue(option);
                    } else if (Utils.isJob(category.getCategoryId()) && option.getName().equalsIgnoreCase("Job Description")) {
                        if (Utils.isNotEmpty(option.getSelName()) && option.getSelName().length() < 150) {
                            option.setErrorMessage("Please add a minimum of 150 characters");
                        } else {
                            option.setErrorMessage("");
                        }
                        setValue(option);
                    }else if ("Price".equalsIgnoreCase(option.getName())|| "Engine Size(Liters)".equalsIgnoreCase(option.getName())
                            || "Kilometres".equalsIgnoreCase(option.getName())) {
                        if (Utils.isNotEmpty(option.getSelName())) {
                            try {
                                // The watcher strips commas from these three fields, so typed
                                // values normally reach the parse; a value that still has a comma
                                // keeps its current error message.
                                if (!option.getSelName().contains(",")) {
                                    DecimalFormat priceFormatter = new DecimalFormat("#,###.##");
                                    // The parse is the real check: "12500" passes, while "12a"
                                    // throws and sets "Invalid Price Format" for the Price field.
                                    // The formatted result is not used.
                                    float amount = Float.parseFloat(option.getSelName().trim());
                                    priceFormatter.format(amount);
                                    option.setErrorMessage("");
                                }
                            } catch (Exception exception) {
                                option.setErrorMessage("Invalid " + option.getName() + " Format");
                            }
                            // An empty value never reaches this line; it is handled below.
                            setValue(option);
                        } else {
                            option.setErrorMessage("");
                            setValue(option);
                        }
                    }
                }
            }
        });

        // Done hides the keyboard and consumes the action; any other action returns false, so the
        // editor's default handling still happens.
        detailEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utils.hideSoftKeyboard(detailEt);
                return true;
            }
            return false;
        });

        // The field is drawn once from the option's current state.
        setValue(createAdOption);
    }

    /**
     * Delivered on the main thread; clearing focus fires onFocusChange with hasFocus false, so
     * broadcasting this event runs the checks in every subscribed field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemoveFocusEvent removeFocusEvent) {
        detailEt.clearFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing again after a detach happens only once init has given the view an option.
        if (createAdOption != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * setValue redraws everything from the option: the line count, enabled state, length limit,
     * counter, error, hints, unit label and text.
     */
    public void setValue(CreateAdOption createAdOption) {
        this.createAdOption = createAdOption;
        detailEt.setMaxLines(createAdOption.getMaxLines());
        detailEt.setEnabled(!createAdOption.isDisabled());
        // The counter shows only for limits of 50 or more; for example, a limit of 30 still
        // filters input but shows no counter, and a limit of 0 or less falls back to a
        // 1000-character filter.
        inputLayout.setCounterEnabled(createAdOption.getCharacterLimit() >= 50);
        inputLayout.setCounterMaxLength(createAdOption.getCharacterLimit());
        if (createAdOption.getCharacterLimit() > 0) {
            detailEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(createAdOption.getCharacterLimit())});
        } else {
            detailEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        }
        if (!TextUtils.isEmpty(createAdOption.getErrorMessage())) {
            inputLayout.setError(createAdOption.getErrorMessage());
            inputLayout.setErrorTextAppearance(R.style.inputTextErrorExperience);
        } else {
            inputLayout.setError("");
        }
        if (!TextUtils.isEmpty(createAdOption.getSelName())) {
            inputLayout.setHint(Utils.getPlaceholder(createAdOption));
            // setText runs the watcher, so the formatted text is written back into selID and
            // selName; for the three names the watcher handles, commas and spaces are removed
            // again.
            if (Utils.isNumberField(createAdOption)) {
                detailUnitLabel.setVisibility(View.VISIBLE);
                detailUnitLabel.setText(createAdOption.getUnit());
                detailEt.setText(Utils.formatNumber(createAdOption.getSelName()));
            } else if (createAdOption.getName().toLowerCase().contains("description")) {
                // The HTML is rendered to styled text. Because the watcher stores s.toString(),
                // the option then holds plain text without tags. Line breaks become <br> first, so
                // the lines of a typed description stay.
                String html = createAdOption.getSelName().replace("\n", "<br>");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    detailEt.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    detailEt.setText(Html.fromHtml(html));
                }
                detailUnitLabel.setVisibility(View.GONE);
            } else {
                detailEt.setText(createAdOption.getSelName());
                detailUnitLabel.setVisibility(View.GONE);
            }
        } else {
            // When there is no text but an error is set, the placeholder stays as the floating
            // hint; otherwise the hint is a single space and the inner hint carries the asterisk.
            if (!TextUtils.isEmpty(createAdOption.getErrorMessage())) {
                inputLayout.setHint(Utils.getPlaceholder(createAdOption));
            } else {
                inputLayout.setHint(" ");
            }
            detailEt.setHint(Utils.getColoredAsterisk(getContext(), Utils.getPlaceholder(createAdOption)));
            // Clearing the text also runs the watcher, which stores an empty string as both the id
            // and the name.
            detailEt.setText("");
            if (Utils.isNumberField(createAdOption)) {
                detailUnitLabel.setVisibility(View.VISIBLE);
                detailUnitLabel.setText(createAdOption.getUnit());
            } else {
                detailUnitLabel.setVisibility(View.GONE);
            }
        }
    }
}
