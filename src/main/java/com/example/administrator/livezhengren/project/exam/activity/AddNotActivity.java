/*
 * A screen for typing a note of up to 200 characters and sending it for the id passed in the
 * Intent. start puts the id and any existing text under TRANSMIT_ID and TRANSMIT_STRING, and
 * initData reads them back. A live counter tracks the length, and submitNote checks the trimmed
 * text before saveNote posts it with HttpHelper under TAG. On a 200 status it posts an
 * EventBusAddNoteEntity and finishes. The back arrow and the system back button both go through
 * confirmExit, which asks before discarding non-empty text. onDestroy cancels any request still
 * pending under the same tag.
 */
package com.example.administrator.livezhengren.project.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusAddNoteEntity;
import com.example.administrator.livezhengren.model.request.RequestExamAddNoteEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.InputFilterHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

public class AddNotActivity extends MyActivity {
    /**
     * Used as the request tag, so onDestroy can cancel only this screen's requests.
     */
    public static final String TAG = "AddNotActivity";
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.tvTxtNum)
    TextView tvTxtNum;
    @BindView(R.id.tvSubmit)
    TextView tvSubmit;
    /**
     * Read from TRANSMIT_ID, 0 when absent; sent with the request and in the posted event.
     */
    int noteId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_addnote;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        noteId = getIntent().getIntExtra("TRANSMIT_ID", 0);
        String content = getIntent().getStringExtra("TRANSMIT_STRING");
        // The counter is only prefilled when text was passed, e.g. 35 characters show "35/200".
        if (!TextUtils.isEmpty(content)) {
            TextViewUtils.setTextSafely(etContent, content);
            String txtNum = content.length() + "/200";
            TextViewUtils.setTextSafely(tvTxtNum, txtNum);
        }

        // The filters are installed after the prefilled text was set, so that text did not pass
        // through them; setFilters replaces any filters the layout declared.
        etContent.setFilters(new InputFilter[]{InputFilterHelper.INPUT_FILTER});
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter counts the raw length, spaces included: over 200 is red, exactly 200
                // green, anything else grey; submitNote measures trimmed text, so "abc " shows
                // 4/200 but sends 3 characters.
                String txtNum = charSequence.length() + "/200";
                tvTxtNum.setText(txtNum);
                if (charSequence.length() > 200) {
                    tvTxtNum.setTextColor(Color.RED);
                } else if (charSequence.length() == 200) {
                    tvTxtNum.setTextColor(Color.GREEN);
                } else {
                    tvTxtNum.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @OnClick({R.id.iv_back, R.id.tvSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                confirmExit();
                break;
            case R.id.tvSubmit:
                submitNote();
                break;
        }
    }

    /**
     * 验证并添加笔记
     */
    private void submitNote() {
        // Trimmed first, so text of only spaces counts as empty, and trailing spaces do not count
        // toward the 200 limit.
        String txtNote = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(txtNote)) {
            ToastUtils.show("请输入笔记内容");
            return;
        }
        // The counter only changes colour past 200, so this is the check that actually blocks an
        // overlong note.
        if (txtNote.length() > 200) {
            ToastUtils.show("最多输入200个字符");
            return;
        }
        saveNote(noteId, txtNote);

    }

    public void saveNote(final int noteId, final String content) {
        // The user id comes from the "SP_NAME_USER" preferences under "SP_USERID".
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestExamAddNoteEntity requestEntity = new RequestExamAddNoteEntity(noteId, userId, content);
        HttpHelper.postWithTag(requestEntity, TAG, new Callback() {
            @Override
            public void onStart() {
                // The submit button is disabled while the request runs so a second tap cannot send
                // the note twice; onFinish turns it back on.
                ViewUtils.setViewEnabledAndClickable(tvSubmit, false);
            }

            @Override
            public void onSuccess(String responseText) {
                // The callback can arrive after the screen is gone, so it returns early when the
                // Activity is invalid or the button is null.
                if (ActivityUtils.isActivityInvalid(AddNotActivity.this) || ViewUtils.isNull(tvSubmit)) {
                    return;
                }
                ResponseCodeAndMsgEntity response = MingToolGsonHelper.toBean(responseText, ResponseCodeAndMsgEntity.class);
                if (response != null) {
                    // Only status 200 counts as success; any other code shows the generic error
                    // string, and an unparseable body shows the parse error.
                    if (response.getStatusCode() == 200) {
                        ToastUtils.show("添加成功");
                        // The event carries the same id and text that were sent, posted before
                        // finishing so any subscriber receives them.
                        EventBusAddNoteEntity addNote = new EventBusAddNoteEntity(noteId, content);
                        EventBus.getDefault().post(addNote);
                        finish();

                    } else {
                        ToastUtils.show(R.string.response_300_error);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }

            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                ViewUtils.setViewEnabledAndClickable(tvSubmit, true);
            }

        });
    }


    @Override
    public void onBackPressed() {
        // System back goes through the same confirmation as the back arrow.
        confirmExit();
    }

    private void confirmExit() {
        //输入内容为空时，直接取消，不弹出取消询问
        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            finish();
        } else {
            new ConfirmDialog(this)
                    .setTitle("退出提示")
                    .setMessage("是否放弃添加，继续退出？")
                    .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            AddNotActivity.this.finish();
                        }
                    }).show();
        }
    }


    @Override
    protected void onDestroy() {
        // Pending requests tagged with TAG are cancelled before the Activity is torn down.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context, int nodeId, String content) {
        Intent starter = new Intent(context, AddNotActivity.class);
        // The nodeId argument is stored under TRANSMIT_ID, which initData reads back as noteId.
        starter.putExtra("TRANSMIT_ID", nodeId);
        starter.putExtra("TRANSMIT_STRING", content);
        context.startActivity(starter);
    }

}
