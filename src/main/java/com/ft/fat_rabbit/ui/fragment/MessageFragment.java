package com.ft.fat_rabbit.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import com.ft.fat_rabbit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab: the user's IM conversations with their unread counts. Tapping one opens it.
 */
public class MessageFragment extends Fragment {

    private List<Conversation> conversations = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ListView conversation_list = view.findViewById(R.id.conversation_list);
        conversation_list.setEmptyView(view.findViewById(R.id.empty_text));
        adapter = new BaseAdapter() {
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
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item, parent, false);
                }
                Conversation conversation = conversations.get(position);
                ((TextView) convertView.findViewById(R.id.conversation_title)).setText(conversation.getConversationTitle());
                TextView unread_count = convertView.findViewById(R.id.unread_count);
                unread_count.setText(String.valueOf(conversation.getUnreadMessageCount()));
                unread_count.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        conversation_list.setAdapter(adapter);
        conversation_list.setOnItemClickListener((parent, v, position, id) -> {
            Conversation conversation = conversations.get(position);
            RongIM.getInstance().startPrivateChat(getActivity(), conversation.getTargetId(), conversation.getConversationTitle());
        });
        // Called at once and on every change of the unread counts, so the list stays current.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
            @Override
            public void onCountChanged(int count) {
                conversations.clear();
                conversations.addAll(RongIM.getInstance().getConversationList());
                adapter.notifyDataSetChanged();
            }
        }, Conversation.ConversationType.PRIVATE);
        return view;
    }
}
