/*
 * Caches the child views of one task row in a RecyclerView list so that an adapter can fill them
 * in through the getters. The constructor keeps the item view and looks up six children by
 * resource id, in turn, through one reused local variable. The holder sets no content itself, so
 * every value shown comes from whoever binds it.
 */
package com.gardarel.llkx.video.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.llkx.R;

/**
 * 功能：福利任务条目
 **/
public final class FuliTaskViewHolder extends RecyclerView.ViewHolder {

    /**
     * This is the same object the superclass keeps as itemView; here it serves as the root for the
     * lookups below.
     */
    private final View view;

    private LinearLayout taskLayout;
    private TextView taskTitle;
    private TextView taskDesc;
    private LinearLayout taskDescLayout;
    private ImageView taskDescImg;
    private TextView taskResult;

    public final LinearLayout getTaskLayout() {
        return taskLayout;
    }

    public final TextView getTaskTitle() {
        return taskTitle;
    }

    public final TextView getTaskDesc() {
        return taskDesc;
    }

    public final LinearLayout getTaskDescLayout() {
        return taskDescLayout;
    }

    public final ImageView getTaskDescImg() {
        return taskDescImg;
    }

    public final TextView getTaskResult() {
        return taskResult;
    }

    public FuliTaskViewHolder(View view) {
        super(view);
        this.view = view;

        // The local variable is reassigned before each cast. A view of the wrong class under an id
        // throws at construction, and a missing id leaves that field null.
        View child = this.view.findViewById(R.id.item_user_fuli_task_layout);
        this.taskLayout = ((LinearLayout) child);
        child = this.view.findViewById(R.id.item_user_fuli_task_title);
        this.taskTitle = ((TextView) child);
        child = this.view.findViewById(R.id.item_user_fuli_task_desc);
        this.taskDesc = ((TextView) child);
        child = this.view.findViewById(R.id.item_user_fuli_task_desc_layout);
        this.taskDescLayout = ((LinearLayout) child);
        child = this.view.findViewById(R.id.item_user_fuli_task_desc_img);
        this.taskDescImg = ((ImageView) child);
        child = this.view.findViewById(R.id.item_user_fuli_task_result);
        this.taskResult = ((TextView) child);
    }
}
