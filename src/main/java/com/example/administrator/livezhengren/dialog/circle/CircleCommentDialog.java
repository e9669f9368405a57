/*
 * Shows a post's comments in a bottom sheet and sends new ones. build() first fills the list from
 * the replies the post bean already carries, then asks the server for the list and replaces the
 * rows when a status-200 reply arrives. A send checks the input, posts the comment, and on success
 * clears the box, raises the bean's reply count and reloads. Every server reply or network failure
 * to a send ends in notifyResult. All requests share one tag, which is cancelled when the dialog
 * is dismissed.
 */
package com.example.administrator.livezhengren.dialog.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.dialog.DialogHelper;
import com.example.administrator.livezhengren.model.response.ResponseBBSCommentEntity;
import com.example.administrator.livezhengren.model.response.ResponseBBSEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel with the comments of a circle post and a box to add one. The list is loaded from
 * the server ("QueryBBSComment"); a comment is sent as "AddBBSComment". After a comment is saved
 * the post's reply count goes up by one and the callback hears true.
 */
public class CircleCommentDialog {

    /** Callers implement one of the two; both are called with the result. */
    public interface CommentResultCallback {
        default void onResult(boolean success) {
        }

        default void onCommentResult(boolean success) {
        }
    }

    /**
     * Request holders passed to HttpHelper.postWithTag. method is fixed per class, and the other
     * fields are filled before each call.
     */
    private static class CommentListRequest {
        final String method = "QueryBBSComment";
        int bbsId;
        int userId;
    }

    private static class AddCommentRequest {
        final String method = "AddBBSComment";
        int bbsId;
        int userId;
        String content;
    }

    private final Context context;
    /**
     * The identity hash makes the tag differ per instance, so dismissing one dialog cancels only
     * the requests that instance started.
     */
    private final String requestTag = "CircleCommentDialog@" + Integer.toHexString(System.identityHashCode(this));
    /**
     * Shared with the caller, not copied, so the reply count raised after a comment lands on the
     * caller's own object.
     */
    private ResponseBBSEntity.DataBean.PageInfoBean.ListBean bean;
    private CommentResultCallback callback;
    private ArrayAdapter<String> adapter;

    public CircleCommentDialog(Context context) {
        this.context = context;
    }

    public CircleCommentDialog setBean(ResponseBBSEntity.DataBean.PageInfoBean.ListBean bean) {
        this.bean = bean;
        return this;
    }

    public CircleCommentDialog setData(ResponseBBSEntity.DataBean.PageInfoBean.ListBean bean) {
        return setBean(bean);
    }

    public CircleCommentDialog setCommentResultCallback(CommentResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public CircleCommentDialog setResultCallback(CommentResultCallback callback) {
        return setCommentResultCallback(callback);
    }

    public Dialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_comment, null);
        final Dialog dialog = DialogHelper.create(context, view, true);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) view.findViewById(R.id.base_dialog_list)).setAdapter(adapter);
        // With no post set the list stays empty and sending is skipped. showComments needs the
        // adapter, which is why the adapter is created just above.
        if (bean != null) {
            showComments(bean.getReplyList());
            loadComments();
        }
        final EditText etInput = (EditText) view.findViewById(R.id.base_dialog_input);
        view.findViewById(R.id.base_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(etInput);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Cancels, through HttpHelper, the requests still pending under this instance's
                // tag.
                HttpHelper.cancel(requestTag);
            }
        });
        return dialog;
    }

    /**
     * Null or empty input gives a single placeholder row. Each comment becomes "name
     * desc：content": student "Ann", desc "x" and content "hi" give "Ann x：hi", and an empty desc
     * gives "Ann：hi".
     */
    private void showComments(List<ResponseBBSCommentEntity.DataBean.ListBean> comments) {
        adapter.clear();
        if (comments == null || comments.isEmpty()) {
            adapter.add("暂无评论，快来抢沙发吧");
            return;
        }
        for (ResponseBBSCommentEntity.DataBean.ListBean comment : comments) {
            String desc = TextUtils.isEmpty(comment.getReplyNameDesc()) ? "" : " " + comment.getReplyNameDesc();
            adapter.add(comment.getStudentName() + desc + "：" + comment.getContent());
        }
    }

    private void loadComments() {
        CommentListRequest request = new CommentListRequest();
        request.bbsId = bean.getId();
        // A missing user id reads as 0 and is sent as is; loading, unlike sending, does not check
        // login.
        request.userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        HttpHelper.postWithTag(request, requestTag, new Callback() {
            @Override
            public void onSuccess(String result) {
                ResponseBBSCommentEntity entity = MingToolGsonHelper.toBean(result, ResponseBBSCommentEntity.class);
                // Only a parsed reply with status 200 and data replaces the list. Any other reply,
                // or a network failure, keeps the rows already shown.
                if (entity != null && entity.getStatusCode() == 200 && entity.getData() != null) {
                    showComments(entity.getData().getList());
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    private void sendComment(final EditText etInput) {
        final String content = etInput.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty. The checks run in
        // order: empty text, then login (user id 0 or less), then a missing post. The first two
        // show a toast; the last returns silently.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入评论内容");
            return;
        }
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        if (userId <= 0) {
            ToastUtils.show("请先登录");
            return;
        }
        if (bean == null) {
            return;
        }
        AddCommentRequest request = new AddCommentRequest();
        request.bbsId = bean.getId();
        request.userId = userId;
        request.content = content;
        HttpHelper.postWithTag(request, requestTag, new Callback() {
            @Override
            public void onSuccess(String result) {
                ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(result, ResponseCodeAndMsgEntity.class);
                boolean success = entity != null && entity.getStatusCode() == 200;
                if (success) {
                    etInput.setText("");
                    // Keeps the caller's count in step without a refetch, then reloads so the new
                    // comment appears.
                    bean.setReplyNum(bean.getReplyNum() + 1);
                    loadComments();
                } else {
                    ToastUtils.show(entity == null ? "评论失败" : entity.getMessage());
                }
                notifyResult(success);
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show("评论失败，请检查网络");
                notifyResult(false);
            }
        });
    }

    /**
     * Both default methods are called, so whichever one the caller overrode receives the result. A
     * caller that overrides both receives it twice.
     */
    private void notifyResult(boolean success) {
        if (callback != null) {
            callback.onResult(success);
            callback.onCommentResult(success);
        }
    }
}
