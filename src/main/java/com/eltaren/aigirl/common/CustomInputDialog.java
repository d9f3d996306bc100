/*
 * Bottom-anchored, full-width input dialog that switches between a typing mode and a preset-phrase
 * mode and hands the typed text to a SendListener. show() rebuilds the views through init on every
 * call, stores the mode, and runs refreshView from the show callback so the views exist before the
 * keyboard is toggled. currentStatus true means typing mode and false means the phrase tags are
 * shown; tapping the input forces typing mode and the action button flips it. The send button is
 * enabled only while the input is non-empty.
 */
package com.eltaren.aigirl.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.util.KeybordUtils;

import java.util.Arrays;
import java.util.List;

public class CustomInputDialog extends Dialog {

    /**
     * Receives the input text when send is tapped, after the dialog is hidden.
     */
    public interface SendListener {

        void onSuccess(String msg);

    }

    /**
     * Five fixed phrases shown as tags in phrase mode; tapping one copies it into the input.
     */
    private List<String> hotWords = Arrays.asList(
            "我是你的谁",
            "我今天好开心啊啊啊啊",
            "我今天心情爆炸难过，安慰我",
            "好难过",
            "今天天气怎么样啊");

    private ImageView actionBtn;
    private TagFlowLayout hotWordLayout;
    private EditText input;
    /**
     * true for typing mode with the soft keyboard, false for the phrase list; read by refreshView.
     */
    private boolean currentStatus;
    private ImageView sendImage;

    public CustomInputDialog(Context context) {
        super(context);
    }

    public CustomInputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomInputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void show(boolean currentStatus, SendListener sendListener) {
        // init runs on each show, so every call resets the content view and binds the new listener
        // in place of the last one.
        init(sendListener);
        this.currentStatus = currentStatus;
        setOnShowListener(dialog -> refreshView());
        super.show();
        // Pins the window to the screen bottom at full width, with height fitting the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void refreshView() {
        // Typing mode hides the tags, shows the list icon for switching back, and hides then
        // re-requests the keyboard on the input; phrase mode shows the tags and the keyboard icon
        // and only hides the keyboard.
        if (currentStatus) {
            hotWordLayout.setVisibility(View.GONE);
            actionBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.type_list));
            KeybordUtils.hideKeyboard(getContext(), input);
            KeybordUtils.showSoftInput(input);
        } else {
            hotWordLayout.setVisibility(View.VISIBLE);
            actionBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.type_key_board));
            KeybordUtils.hideKeyboard(getContext(), input);
        }
    }

    private void init(SendListener sendListener) {
        setContentView(R.layout.input_dialog);
        input = findViewById(R.id.input);
        // Focus alone must not raise the keyboard; it appears only through refreshView in typing
        // mode.
        input.setShowSoftInputOnFocus(false);
        input.setOnClickListener(v -> {
            currentStatus = true;
            refreshView();
        });
        actionBtn = findViewById(R.id.action_btn);
        actionBtn.setOnClickListener(v -> {
            currentStatus = !currentStatus;
            refreshView();
        });
        hotWordLayout = findViewById(R.id.hot_word_layout);
        hotWordLayout.setAdapter(new TagAdapter<String>(hotWords) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.tv,
                        parent, false);
                tv.setText(o);
                return tv;
            }
        });
        hotWordLayout.setOnTagClickListener((view, position, parent) -> {
            // Each setText fires the text watcher, so after a tag tap the send button ends enabled
            // for the non-empty phrase.
            input.setText("");
            input.setText(hotWords.get(position));
            return true;
        });

        sendImage = findViewById(R.id.sendImage);
        // Stays disabled until afterTextChanged sees a character: empty text keeps it off, "a"
        // turns it on.
        sendImage.setEnabled(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sendImage.setEnabled(s.length() > 0);
            }
        });

        sendImage.setOnClickListener(v -> {
            // hide() keeps the dialog undismissed; the next show() rebuilds its views through init
            // anyway.
            hide();
            sendListener.onSuccess(input.getText().toString());
        });
    }
}
