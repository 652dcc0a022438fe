/*
 * Gives TestActivity its own adapter type; it passes its arguments to MyTeamAdapter and adds
 * nothing of its own.
 */
package com.example.dadashare1.adapter;

import android.content.Context;

import com.example.dadashare1.bean.MyTeam;

import java.util.List;

/**
 * The team rows of TestActivity: the same rows as MyTeamAdapter's.
 */
public class TestAdapter extends MyTeamAdapter {
    public TestAdapter(Context context, List<MyTeam> data, int index) {
        super(context, data, index);
    }
}
