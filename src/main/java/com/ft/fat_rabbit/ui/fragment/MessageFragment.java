/*
 * Lists the user's private IM conversations. The adapter is built on the conversations list, which
 * an unread-count observer registered with RongIM refills and redraws. Tapping a row opens a
 * private chat with that conversation's target.
 */
package com.ft.fat_rabbit.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.ConversationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab: the user's IM conversations with their unread counts. Tapping one opens it.
 */
public class MessageFragment extends Fragment {

    /**
     * This list object is handed to the adapter and is never reassigned, only cleared and refilled
     * in place.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ListView conversation_list = view.findViewById(R.id.conversation_list);
        // empty_text is shown while the list has no rows.
        conversation_list.setEmptyView(view.findViewById(R.id.empty_text));
        adapter = new ConversationAdapter(conversations);
        conversation_list.setAdapter(adapter);
        conversation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes the same list the adapter draws from.
                Conversation conversation = conversations.get(position);
                RongIM.getInstance().startPrivateChat(getActivity(), conversation.getTargetId(), conversation.getConversationTitle());
            }
        });
        // Called at once and on every change of the unread counts, so the list stays current.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
            @Override
            public void onCountChanged(int count) {
                // The count argument is ignored; every change reloads the whole conversation list
                // from RongIM.
                conversations.clear();
                conversations.addAll(RongIM.getInstance().getConversationList());
                adapter.notifyDataSetChanged();
            }
        }, Conversation.ConversationType.PRIVATE);
        return view;
    }
}
