/*
 * Adds no behaviour to HomeListAdapter: the constructor and the listener type only pass through,
 * so its rows depend on the role string it is given.
 */
package com.ft.fat_rabbit.adapter;

import android.content.Context;

/**
 * The find-work tab's list of workers' availability posts: the type-1 rows of HomeListAdapter,
 * whose hire and consult buttons a worker (role "2") doesn't see.
 */
public class FindWorkAdapter extends HomeListAdapter {

    public interface onItemClickListener extends HomeListAdapter.onItemClickListener {
    }

    public FindWorkAdapter(Context context, String userRole) {
        super(context, userRole);
    }
}
