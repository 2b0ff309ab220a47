/*
 * One dialog class shows a message, a text input or a tappable list, with confirm and cancel,
 * confirm only, or no button bar. Builder gathers the options, and create() copies them onto the
 * dialog through setters. onCreate, which runs when the dialog is first shown, reads those fields
 * to inflate the content and configure the buttons, so every option must be set before the first
 * show. Taps on the buttons and the close icon go through onClick, which runs the caller's
 * listener and then decides whether to dismiss. dismiss hides the soft keyboard for input dialogs,
 * and each show widens the window to 90% of the display.
 */
package com.telrilio.commonlib.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrilio.commonlib.R;
import com.telrilio.commonlib.util.ViewUtils;
import com.melmemex.utils.DisplayUtil;
import com.melmemex.widget.recycler.OnItemClickListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 通的对话框，多样化，满足各种常见对话框需要
 */
public class AlterDialog extends AppCompatDialog implements View.OnClickListener {

    private TextView dialogTitle;
    /**
     * The button bar is hidden for LIST and NONE, and narrowed and centered for SINGLE.
     */
    LinearLayout layout_button;
    private TextView btnCancel;
    private TextView btnConfirm;
    private FrameLayout dialog_content_layout;
    private RecyclerView recyclerView;
    private ImageView iv_close;

    /**
     * The message is shown only for the ALTER type. The default is "", but Builder.create() passes
     * its own value, which may be null.
     */
    private CharSequence message = "";

    /**
     * 标题，部分可以为隐藏
     */
    private String title = "";
    /**
     * This is the dialog's own default; Builder always overwrites it with its titleGravity, which
     * is 0 unless set.
     */
    private int titleGravity = Gravity.START;

    private View.OnClickListener cancelOnClickListener;
    private View.OnClickListener confirmOnClickListener;

    private String text_negative;
    private String text_positive;
    private List<String> list;

    /**
     * Applied to the message only when it is not Gravity.NO_GRAVITY (0), so Builder's default of 0
     * keeps the layout's gravity.
     */
    private int gravity = Gravity.START;

    private String text;
    /**
     * A maxLength of 0 or less adds no length filter.
     */
    private int maxLength;
    private InputFilter inputFilter;
    private EditText editText;
    /**
     * Used in dismiss() as the source of the window token when no view has focus.
     */
    private View layout_container;

    /**
     * The caller's show listener is called only for INPUT dialogs, after focus and the keyboard
     * are requested, because onCreate registers the real OnShowListener only in that branch.
     */
    private DialogInterface.OnShowListener showListener;

    /**
     *  对话框的模式
     */
    @IntDef({
        MODE.COMMON,
        MODE.SINGLE,
        MODE.NONE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MODE {
        /**
         * 常规样式，展示确定和取消
         */
        int COMMON = 0;

        /**
         * 只有确定按钮，居中
         */
        int SINGLE = 1;
        /**
         * 没有按钮， 自行实现
         */
        int NONE = 2;
    }

    /**
     * 3种对话框类型
     */
    @IntDef({TYPE.ALTER, TYPE.INPUT, TYPE.LIST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        int ALTER = 0;
        int INPUT = 1;
        int LIST = 2;
    }

    /**
     * These dialog-side defaults differ from Builder's (COMMON, ALTER), but create() always
     * overwrites both.
     */
    private int buttonMode = MODE.SINGLE;
    private int dialogType = TYPE.INPUT;
    private int imageRes;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private String hintText;
    private InputCallback inputCallback;
    /**
     * Read once in onCreate. False makes the close icon INVISIBLE, so it still takes up layout
     * space.
     */
    private boolean isCloseButtonVisible;

    /**
     * Receives the string at the tapped position of the list given to setList; the dialog
     * dismisses afterwards either way.
     */
    public interface ListCallback {
        void onChoose(AlterDialog dialog, View itemView, int position, CharSequence text);
    }

    /**
     * Called on confirm with the EditText's current text. Return true to dismiss, or false to keep
     * the dialog open, for example to reject invalid input.
     */
    public interface InputCallback {
        boolean onInput(AlterDialog dialog, CharSequence input);
    }

    /**
     * Consulted only on confirm, and only when no InputCallback is set; cancel and close always
     * dismiss.
     */
    private boolean autoDismiss;
    private ListCallback listCallback;

    /**
     * The theme controls the window style; the one-argument constructor uses the common
     * transparent style.
     */
    public AlterDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected AlterDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public AlterDialog(Context context) {
        this(context, R.style.dialog_common_transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by id from this base layout, and type-specific content is added to
        // dialog_content_layout.
        setContentView(R.layout.comm_dialog_common);

        dialogTitle = (TextView) findViewById(R.id.dialogTitle);
        layout_container = findViewById(R.id.layout_container);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        iv_close.setVisibility(isCloseButtonVisible ? View.VISIBLE : View.INVISIBLE);

        dialog_content_layout = (FrameLayout) findViewById(R.id.dialog_content_layout);
        layout_button = (LinearLayout) findViewById(R.id.layout_button);

        // The type decides what goes into the content frame; an unknown type adds nothing.
        switch (dialogType) {
            case TYPE.ALTER: {
                LayoutInflater.from(getContext()).inflate(R.layout.comm_dialog_content_message, dialog_content_layout, true);
                TextView tv_message = (TextView) findViewById(R.id.tv_message);
                tv_message.setText(message);
                if (gravity != Gravity.NO_GRAVITY) {
                    tv_message.setGravity(gravity);
                }
                break;
            }
            case TYPE.INPUT: {
                LayoutInflater.from(getContext()).inflate(R.layout.comm_dialog_content_modify_text, dialog_content_layout, true);
                editText = (EditText) findViewById(R.id.editText);
                editText.setInputType(inputType);

                // setFilters replaces the whole filter array, so the length filter and the custom
                // filter are collected together. They are set before the text so the initial text
                // is filtered too.
                List<InputFilter> inputFilters = new ArrayList<>();
                if (maxLength > 0) {
                    inputFilters.add(new InputFilter.LengthFilter(maxLength));
                }
                if (inputFilter != null) {
                    inputFilters.add(inputFilter);
                }
                editText.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
                editText.setHint(hintText);
                editText.setFocusable(true);
                ViewUtils.setText(editText, text);

                // This replaces any OnShowListener set on the dialog earlier. The caller's
                // listener goes through setShowListener and is called from inside this wrapper.
                setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Posted so that focus and the keyboard request run in a later message on
                        // the view's queue rather than inside onShow.
                        editText.post(new Runnable() {
                            @Override
                            public void run() {
                                editText.requestFocus();
                                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (inputMethodManager != null) {
                                    // SHOW_IMPLICIT marks this as a request not made directly by
                                    // the user, so the system may decline to show the keyboard.
                                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                }
                                if (showListener != null) {
                                    showListener.onShow(dialog);
                                }
                            }
                        });

                    }
                });
                break;
            }
            // list must be non-null, because list.size() is read directly. The title and button
            // bar are hidden, so tapping an item is the only way to pick; back and outside taps
            // still cancel when the dialog is cancelable.
            case TYPE.LIST: {
                dialogTitle.setVisibility(View.GONE);
                layout_button.setVisibility(View.GONE);

                LayoutInflater.from(getContext()).inflate(R.layout.comm_dialog_content_list, dialog_content_layout, true);
                recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
                final SimpleTextAdapter simpleTextAdapter = new SimpleTextAdapter();
                simpleTextAdapter.setData(list);
                // Above 4 items the list height is fixed to 250dp so that it scrolls; with 4 or
                // fewer items the layout's height is kept.
                if (list.size() > 4){
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                    marginLayoutParams.height = DisplayUtil.dip2px(getContext(), 250);
                    recyclerView.setLayoutParams(marginLayoutParams);
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(simpleTextAdapter);
                simpleTextAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View itemView, int position) {
                        // The adapter item only gates the call; the callback gets
                        // list.get(position) from the original list.
                        CharSequence charSequence = simpleTextAdapter.getItem(position);
                        if (charSequence != null && listCallback != null) {
                            listCallback.onChoose(AlterDialog.this, itemView, position, list.get(position));
                        }
                        // The dialog dismisses after every tap, with or without a callback.
                        dismiss();
                    }
                });
                break;
            }
        }
        // The buttons are wired for every type, including LIST, where their bar is hidden.
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        dialogTitle.setText(title);
        dialogTitle.setGravity(titleGravity);

        // A null or empty button text leaves the layout's text in place.
        if (!TextUtils.isEmpty(text_negative)) {
            btnCancel.setText(text_negative);
        }

        if (!TextUtils.isEmpty(text_positive)) {
            btnConfirm.setText(text_positive);
        }

        switch (buttonMode) {
            case MODE.COMMON:
                btnCancel.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
                break;
            case MODE.SINGLE: {
                // Narrows the bar to comm_width_dialog_confirm and centers it. The cast requires
                // the bar's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_button.getLayoutParams();
                layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.comm_width_dialog_confirm);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layout_button.setLayoutParams(layoutParams);

                btnCancel.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.VISIBLE);
                break;
            }
            case MODE.NONE: {
                layout_button.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show; the width is then applied again on every
        // show.
        super.show();
        setWidth();
    }

    /**
     * Private, but reachable from the nested Builder.
     */
    private void setCloseButtonVisible(boolean closeButtonVisible) {
        isCloseButtonVisible = closeButtonVisible;
    }

    public void setShowListener(DialogInterface.OnShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void dismiss() {
        // editText is set only for INPUT dialogs, so the keyboard is hidden only there. The token
        // comes from the focused view, or from the container if nothing has focus.
        if (editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                View currentFocus = getCurrentFocus();
                IBinder binder = null;
                if (currentFocus != null) {
                    binder = currentFocus.getWindowToken();
                } else if (layout_container != null) {
                    binder = layout_container.getWindowToken();
                }
                if (binder != null) {
                    inputMethodManager.hideSoftInputFromWindow(binder, 0);
                }
            }
        }

        super.dismiss();
    }

    public void setListCallback(ListCallback listCallback) {
        this.listCallback = listCallback;
    }

    /**
     * Must be set before the first show of a LIST dialog, because onCreate hands this list to the
     * adapter.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public void setInputCallback(InputCallback inputCallback) {
        this.inputCallback = inputCallback;
    }

    public void setInputFilter(InputFilter inputFilter) {
        this.inputFilter = inputFilter;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * 根据按钮模式来设置
     *
     */
    public void setButtonMode(@MODE int buttonMode) {
        this.buttonMode = buttonMode;
    }

    /**
     * 设置对话框的类型
     *
     * @param type
     */
    public void setDialogType(@TYPE int type) {
        this.dialogType = type;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTitleGravity(int titleGravity) {
        this.titleGravity = titleGravity;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    void setCancelOnClickListener(View.OnClickListener cancelOnClickListener) {
        this.cancelOnClickListener = cancelOnClickListener;
    }

    void setConfirmOnClickListener(View.OnClickListener confirmOnClickListener) {
        this.confirmOnClickListener = confirmOnClickListener;
    }

    public void setText_positive(String text_positive) {
        this.text_positive = text_positive;
    }

    public void setText_negative(String text_negative) {
        this.text_negative = text_negative;
    }

    void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // Cancel and close run the cancel listener and then always dismiss. Confirm runs its
        // listener first; dismissal then depends on the input callback's result, or on autoDismiss
        // when no callback is set.
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (cancelOnClickListener != null) {
                cancelOnClickListener.onClick(v);
            }
            dismiss();
        } else if (id == R.id.btn_confirm) {
            if (confirmOnClickListener != null) {
                confirmOnClickListener.onClick(v);
            }

            if (inputCallback != null) {
                // editText is assigned only in the INPUT branch of onCreate. Builder.input() sets
                // that type together with the callback.
                if (inputCallback.onInput(this, editText.getText())) {
                    dismiss();
                }
            } else if (autoDismiss) {
                dismiss();
            }
        } else if (id == R.id.iv_close) {
            if (cancelOnClickListener != null)
                cancelOnClickListener.onClick(v);
            dismiss();
        }
    }

    private void setWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // For example, a display 1080 px wide gives a 972 px window; the height wraps the
            // content.
            layoutParams.width = (int) (DisplayUtil.getDisplayInfo(getContext().getApplicationContext()).getWidth() * 0.9);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 自定义的对话框创建类，统一使用该类进行实例化
     */
    public static class Builder {
        private Context context;
        /**
         * Drives both setCancelable and setCanceledOnTouchOutside in create().
         */
        private boolean isCancelable = true;
        /**
         * True by default, so a confirm tap without an InputCallback dismisses the dialog.
         */
        private boolean autoDismiss = true;
        private View.OnClickListener cancelOnClickListener;
        private View.OnClickListener confirmOnClickListener;
        private CharSequence message;
        private String title;

        private List<String> list;
        private String text_negative;
        private String text_positive;
        /**
         * The defaults give a message dialog with confirm and cancel; input() and list() change
         * the type.
         */
        private int dialogType = TYPE.ALTER;
        /**
         * 0 equals Gravity.NO_GRAVITY, so the message keeps the layout's gravity unless gravity()
         * is called.
         */
        private int gravity;
        /**
         * 0 is passed to the title's setGravity unless titleGravity() or centerTitle() sets a
         * value.
         */
        private int titleGravity;
        private int buttonMode = MODE.COMMON;
        private int maxLength;
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private String text;
        private InputFilter inputFilter;
        private String hintText;
        private InputCallback inputCallback;
        private ListCallback listCallback;

        private boolean isCloseButtonVisible;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置确认按钮的点击回调
         */
        public Builder onPositive(@Nullable View.OnClickListener onConfirmCallback) {
            this.confirmOnClickListener = onConfirmCallback;
            return this;
        }

        public Builder message(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder message(@StringRes int messageId) {
            return message(context.getString(messageId));
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder centerTitle(String title) {
            this.title = title;
            titleGravity(Gravity.CENTER);
            return this;
        }

        public Builder centerTitle(@StringRes int titleId) {
            return centerTitle(context.getString(titleId));
        }

        /**
         * 设置列表对话框的回调接口
         *
         * @param listener 回调接口
         */
        public Builder listCallback(ListCallback listener) {
            this.listCallback = listener;
            return this;
        }

        /**
         * Sets no hint and no callback, so confirm falls back to autoDismiss.
         */
        public Builder input(String text) {
            return input(text, null, null);
        }

        /**
         * 设置对话框为输入选择型对话框
         *
         * @param text          默认的文本
         * @param hintText      提示的文本
         * @param inputCallback 确认回调接口，用户输入完成后，并点击确认
         */
        public Builder input(String text, String hintText, InputCallback inputCallback) {
            this.text = text;
            this.hintText = hintText;
            this.inputCallback = inputCallback;
            this.dialogType = TYPE.INPUT;
            return this;
        }

        /**
         * The list must be non-null by show time. The mode is set to NONE here, though show() may
         * change it.
         */
        public Builder list(List<String> list) {
            this.list = list;
            dialogType = TYPE.LIST;
            buttonMode = MODE.NONE;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * 设置文本的对齐方式
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * 设置标题的对齐方式
         */
        public Builder titleGravity(int titleGravity) {
            this.titleGravity = titleGravity;
            return this;
        }

        /**
         * 设置取消按钮的文本
         */
        public Builder negativeText(@StringRes int textId) {
            return negativeText(context.getString(textId));
        }

        /**
         * 设置取消按钮的文本
         */
        public Builder negativeText(String text) {
            this.text_negative = text;
            return this;
        }

        /**
         * 设置输入框的输入类型
         */
        public Builder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * 设置输入框的输入过滤器
         */
        public Builder inputFilter(InputFilter inputFilter) {
            this.inputFilter = inputFilter;
            return this;
        }

        /**
         * 设置输入框的最大输入长度
         */
        public Builder maxLength(int length) {
            this.maxLength = length;
            return this;
        }

        /**
         * 设置按钮的展示模式
         */
        public Builder buttonMode(@MODE int mode) {
            this.buttonMode = mode;
            return this;
        }

        public Builder positiveText(@StringRes int textId) {
            return positiveText(context.getString(textId));
        }

        /**
         * 设置确认按钮的文本
         */
        public Builder positiveText(String text) {
            this.text_positive = text;
            return this;
        }

        /**
         * 设置标题
         */
        public Builder title(@StringRes int title) {
            return title(context.getString(title));
        }

        public Builder cancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder closeButton(boolean closeButtonVisible) {
            isCloseButtonVisible = closeButtonVisible;
            return this;
        }

        public Builder onNegative(@Nullable @org.jetbrains.annotations.Nullable final View.OnClickListener onCancelCallback) {
            this.cancelOnClickListener = onCancelCallback;
            return this;

        }

        /**
         * Copies every option but does not adjust the button mode. Unlike show(), if no negative
         * text is set, a COMMON dialog still shows the cancel button with the layout's text.
         */
        public AlterDialog create() {
            AlterDialog dialog = new AlterDialog(context);
            dialog.setMessage(message);
            dialog.setTitle(title);
            dialog.setText_negative(text_negative);
            dialog.setText_positive(text_positive);
            dialog.setCancelable(isCancelable);
            dialog.setCloseButtonVisible(isCloseButtonVisible);
            dialog.setCanceledOnTouchOutside(isCancelable);
            dialog.setGravity(gravity);
            dialog.setTitleGravity(titleGravity);
            dialog.setDialogType(dialogType);
            dialog.setAutoDismiss(autoDismiss);

            dialog.setInputType(inputType);
            dialog.setText(text);
            dialog.setHintText(hintText);
            dialog.setInputFilter(inputFilter);
            dialog.setInputCallback(inputCallback);
            dialog.setMaxLength(maxLength);

            dialog.setList(list);
            dialog.setListCallback(listCallback);

            dialog.setButtonMode(buttonMode);
            dialog.setCancelOnClickListener(cancelOnClickListener);
            dialog.setConfirmOnClickListener(confirmOnClickListener);
            return dialog;
        }

        /**
         * 显示对话框
         */
        public AlterDialog show() {
            // Forces SINGLE when no negative text is set, and this change to the Builder's state
            // also affects later create() calls. For list dialogs it replaces NONE, but the LIST
            // branch still hides the bar.
            if (TextUtils.isEmpty(text_negative)) {
                buttonMode = MODE.SINGLE;
            }
            final AlterDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

}
