/*
 * A ListView adapter over a list of IM conversations that the caller owns. Each row shows the
 * conversation title and an unread badge that shows the count and is hidden when the count is
 * zero. The list is read fresh on every call, so the caller's changes appear once it notifies the
 * adapter.
 */
package com.ft.fat_rabbit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ft.fat_rabbit.R;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * IM conversations with their unread counts.
 */
public class ConversationAdapter extends BaseAdapter {

    private List<Conversation> conversations;

    public ConversationAdapter(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, which is safe because the title, the count and the
        // visibility are all set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item, parent, false);
        }
        Conversation conversation = conversations.get(position);
        ((TextView) convertView.findViewById(R.id.conversation_title)).setText(conversation.getConversationTitle());
        TextView unread_count = convertView.findViewById(R.id.unread_count);
        unread_count.setText(String.valueOf(conversation.getUnreadMessageCount()));
        // Visibility is set in both directions because a recycled row may have been hidden or
        // shown for an earlier conversation.
        unread_count.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
