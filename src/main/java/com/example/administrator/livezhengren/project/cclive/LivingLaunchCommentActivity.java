/*
 * A comment-entry screen: initViews restores the static draft into the input, wires the emoji
 * button, send button and outside tap area, and opens in text mode with the soft keyboard. The
 * input switches between the keyboard and a 7-column emoticon grid through setInputMode, which
 * first hides the current input with hideCurrentInput and then shows the new one. Sending posts
 * the trimmed text as a CommentEvent on the default EventBus, clears the draft and finishes.
 * Tapping view_click keeps the raw text as the draft and finishes. setInputMode relies on the
 * views found in initViews, so it must not run before them.
 */
package com.example.administrator.livezhengren.project.cclive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.project.cclive.event.CommentEvent;
import com.example.administrator.livezhengren.project.cclive.emoticon.ChatTextFormatter;
import com.example.administrator.livezhengren.util.KeyboardAdjuster;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.util.qmui.QMUIKeyboardHelper;

import org.greenrobot.eventbus.EventBus;

public class LivingLaunchCommentActivity extends MyActivity implements View.OnClickListener {
    /**
     * NONE is only the starting value, so the first setInputMode(TEXT) is not skipped by its
     * equality check.
     */
    enum InputMode {
        TEXT, EMOTICON, NONE
    }

    /**
     * Static, so the draft outlives this activity and is put back into the input by the next
     * initViews. The view_click path saves it and a send clears it.
     */
    public static String commentDraft;
    EditText commentInput;
    ImageView emojiButton;
    TextView sendButton;
    RecyclerView emojiList;
    /**
     * Starting at NONE also makes the first hideCurrentInput call do nothing, because neither
     * switch case matches.
     */
    private InputMode inputMode = InputMode.NONE;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_launch_comment;
    }

    @Override
    protected void initViews() {

//        设置状态栏透明 字体黑色
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        KeyboardAdjuster.adjustForKeyboard(findViewById(R.id.rootview));

        commentInput = findViewById(R.id.et_launch_comment);
        emojiButton = findViewById(R.id.iv_emoji);
        emojiButton.setOnClickListener(this);
        sendButton = findViewById(R.id.tv_send_msg);
        sendButton.setOnClickListener(this);
        // The saved draft goes through ChatTextFormatter.format, the same formatter the chat list
        // uses, before it is set into the input.
        if (!TextUtils.isEmpty(commentDraft)) {
            SpannableString spannableString;
            spannableString = new SpannableString(commentDraft);
            commentInput.setText(ChatTextFormatter.format(this, spannableString));
        }
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus changes the mode; losing focus is ignored, because
                // hideCurrentInput clears focus itself.
                if (hasFocus) {
                    setInputMode(InputMode.TEXT);
                }
            }
        });
        emojiList = findViewById(R.id.rv_emoji);
        // The grid starts hidden, and in this code only EMOTICON mode makes it visible.
        emojiList.setVisibility(View.GONE);
        emojiList.setLayoutManager(new GridLayoutManager(this, 7));
        emojiList.setAdapter(new EmojiAdapter());
        sendButton.setOnClickListener(this);
        findViewById(R.id.view_click).setOnClickListener(this);
        // Because inputMode is still NONE here, this call passes the equality check, focuses the
        // input and asks for the keyboard.
        setInputMode(InputMode.TEXT);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emoji:
                // From TEXT this goes to EMOTICON; from EMOTICON or NONE it goes to TEXT.
                setInputMode(inputMode == InputMode.TEXT ? InputMode.EMOTICON : InputMode.TEXT);
                break;
            case R.id.tv_send_msg:
                // The text is trimmed, so input made only of spaces counts as empty and only shows
                // the toast.
                String content = commentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show( "评论内容不能为空"  );
                } else {
                    QMUIKeyboardHelper.hideKeyboard(commentInput);
                    EventBus.getDefault().post(new CommentEvent(content));
                    // Clearing the draft after a send means the next opening starts with an empty
                    // input.
                    commentDraft = null;
                    finish();
                }
                break;
            case R.id.view_click:
                // The untrimmed text is kept, including emoticon text, so the next opening
                // restores exactly what was typed.
                commentDraft = commentInput.getText().toString();
                QMUIKeyboardHelper.hideKeyboard(commentInput);
                finish();
                break;

        }
    }

    /**
     * 设置当前输入模式
     *
     * @param mode 输入模式
     */
    private void setInputMode(InputMode mode) {
        // The early return makes repeated calls do nothing, so the focus listener cannot show the
        // keyboard twice.
        if (mode == inputMode) {
            return;
        }
        // This must run before inputMode is reassigned, because hideCurrentInput switches on the
        // old mode.
        hideCurrentInput();
        inputMode = mode;
        switch (inputMode) {
            case TEXT:
                // requestFocus fires the focus listener, which calls setInputMode(TEXT) and
                // returns at once, since inputMode is already TEXT. The keyboard is only requested
                // when focus was actually gained.
                if (commentInput.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
                }
                emojiButton.setImageResource(R.drawable.icon_living_exprission);
                break;
            case EMOTICON:
                emojiButton.setImageResource(R.drawable.icon_living_keybord);
                emojiList.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 隐藏当前输入方式（文字或表情）
     */
    private void hideCurrentInput() {
        switch (inputMode) {
            case TEXT:
                // The keyboard is hidden through the window token of the focused view. Focus is
                // then cleared from the input, so a later requestFocus raises onFocusChange again.
                View v = getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (commentInput != null) {
                    commentInput.clearFocus();
                }
                break;
            case EMOTICON:
                if (emojiList != null) {
                    emojiList.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Makes the emoticon grid visible when it receives a message whose what is 1001; other
     * messages are ignored.
     */
    Handler emojiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                if (emojiList != null) {
                    emojiList.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull final EmojiViewHolder holder, final int position) {
            bindEmoji(holder, position);
        }

        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createEmojiViewHolder(parent, viewType);
        }

        public EmojiViewHolder createEmojiViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(LivingLaunchCommentActivity.this)
                    .inflate(R.layout.item_new_emoji, parent, false);
            return new EmojiViewHolder(v);
        }

        public void bindEmoji(@NonNull final EmojiViewHolder holder, final int position) {
            // Each position indexes emoticonResIds directly, which is valid because getItemCount
            // returns that array's length.
            holder.emojiImage.setImageResource(ChatTextFormatter.emoticonResIds[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentInput == null) {
                        return;
                    }
                    // 最后一项为删除键
                    if (position == ChatTextFormatter.emoticonResIds.length - 1) {
                        ChatTextFormatter.deleteEmoticon(commentInput);
                    } else {
                        ChatTextFormatter.insertEmoticon(LivingLaunchCommentActivity.this,
                                commentInput, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return ChatTextFormatter.emoticonResIds.length;
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {
            ImageView emojiImage;

            public EmojiViewHolder(@NonNull View itemView) {
                super(itemView);
                emojiImage = itemView.findViewById(R.id.iv_emoji);
            }
        }

    }
}
