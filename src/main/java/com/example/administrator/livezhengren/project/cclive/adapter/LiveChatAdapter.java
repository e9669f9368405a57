/*
 * Holds the live-room chat messages for a RecyclerView, keeping at most the newest 300.
 * getItemViewType sorts each message into system, own or other. It treats a message with empty
 * user fields that is public and not private as a system message, and one whose user id matches
 * the viewer id read from DWLive at construction as the viewer's own. Each type gets its own
 * layout. System text is shown as is, while chat text goes through ChatTextFormatter and is shown
 * with the sender name.
 */
package com.example.administrator.livezhengren.project.cclive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.project.cclive.model.ChatMessage2;
import com.example.administrator.livezhengren.project.cclive.emoticon.ChatTextFormatter;

import java.util.ArrayList;

/**
 * 聊天消息适配器
 */

public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.ChatViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is capped at 300 entries by addMessage.
     */
    private ArrayList<ChatMessage2> messages = new ArrayList<>();
    private String selfId;
    private int TYPE_OTHER = 0;
    private int TYPE_SELF = 1;
    private int TYPE_SYSTEM = 2;

    public LiveChatAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The viewer id is read only once. If no viewer exists yet, selfId stays empty and is not
        // updated later.
        Viewer viewer = DWLive.getInstance().getViewer();
        if (viewer == null) {
            selfId = "";
        } else {
            selfId = viewer.getId();
        }
    }

    public void addMessage(ChatMessage2 message) {
        messages.add(message);
        // Once a message is added, the oldest is dropped when the count passes 300. For example,
        // the 301st add removes index 0, leaving 300.
        if (messages.size() > 300) {
            messages.remove(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it bypass the 300 cap and the change
     * notification.
     */
    public ArrayList<ChatMessage2> getMessages() {
        return messages;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_SELF) {
            View view = inflater.inflate(
                    R.layout.live_portrait_chat_single_self, parent, false);
            return new ChatViewHolder(view);
        } else if (viewType == TYPE_OTHER) {
            View view = inflater.inflate(
                    R.layout.live_portrait_chat_single_other, parent, false);
            return new ChatViewHolder(view);
        } else {
            View view = inflater.inflate(
                    R.layout.live_protrait_system_broadcast, parent, false);
            return new ChatViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {

        ChatMessage2 model = messages.get(position);
        // This test must stay the same as the one in getItemViewType. Otherwise a holder built
        // from one layout would be bound through another layout's fields.
        if (model.getUserId().isEmpty() && model.getUserName()
                .isEmpty() && !model.isPrivate() && model.isPublic() && model.getUserAvatar()
                .isEmpty() && model.getUserRole().isEmpty() )
        {
            holder.systemText.setText(model.getMessage());//系统消息
        }
        else
        {
            CharSequence content = model.getMessage();
            SpannableString spannableString = null;
            spannableString = new SpannableString(content);
            holder.messageText.setText(ChatTextFormatter.format(context, spannableString));

            holder.nameText.setText(model.getUserName());
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage2 model = messages.get(position);
        // A system message is one with an empty id, name, avatar and role that is public and not
        // private; every other message is treated as chat.
        if (model.getUserId().isEmpty() && model.getUserName().isEmpty() && !model.isPrivate() && model.isPublic() &&
                model.getUserAvatar().isEmpty() && model.getUserRole().isEmpty())
        {
            return TYPE_SYSTEM;
        }
        else
        {
            // A user message is the viewer's own only when its id equals the selfId captured in
            // the constructor.
            if (model.getUserId().equals(selfId)) {
                return TYPE_SELF;
            } else {
                return TYPE_OTHER;
            }
        }
    }

    final class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView messageText; // 消息
        TextView nameText; // 名字
        TextView systemText;


        /**
         * The three layouts share this holder, so a field whose id is absent from the inflated
         * layout is left null.
         */
        ChatViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.pc_chat_single_msg);
            nameText = itemView.findViewById(R.id.pc_chat_single_name);
            systemText = itemView.findViewById(R.id.pc_chat_system_broadcast);
        }
    }
}
