/*
 * Lists tasks in a RecyclerView. Each row shows the task name, a reward label, and progress as
 * turnindex over successnum. bindHolder derives the label from the task's counters and reward
 * type. It then styles the badge's text colour, background and icon as either the 已领取 state or the
 * open state, chosen from that label. Taps on a row's layout go to the single listener from
 * setListener with the view and position.
 */
package com.gardarel.llkx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardarel.llkx.R;
import com.gardarel.llkx.video.holder.FuliTaskViewHolder;
import com.gardarel.llkx.callback.RecyclerViewClickListener;
import com.gardarel.llkx.net.response.UserFuliTaskListResponse;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * 用户福利任务列表适配器
 */
public final class UserFuliTaskAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept by reference. When it is null, getItemCount reports 0, so bindHolder is never reached
     * with a null list.
     */
    private List<UserFuliTaskListResponse.TaskListBean> list;

    private LayoutInflater inflater;

    private RecyclerViewClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FuliTaskViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public final void setListener(RecyclerViewClickListener listener) {
        this.listener = listener;
    }

    public UserFuliTaskAdapter(Context context, List<UserFuliTaskListResponse.TaskListBean> list) {
        this.context = context;
        this.list = list;

        // Built once from the constructor context and reused by createHolder for every row.
        this.inflater = LayoutInflater.from(context);
    }

    public FuliTaskViewHolder createHolder(ViewGroup parent, int viewType) {
        FuliTaskViewHolder viewHolder = new FuliTaskViewHolder(
                inflater.inflate(
                        R.layout.item_user_fuli_task_list_layout,
                        parent,
                        false
                )
        );

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        itemCount = list != null ? (list.size()) : 0;
        return itemCount;
    }

    public void bindHolder(FuliTaskViewHolder holder, int position) {

        // RecyclerView only passes positions below getItemCount, which is list.size(), so the list
        // is non-null here.
        UserFuliTaskListResponse.TaskListBean bean = list.get(position);

        if (bean != null) {

            // Concatenating with "" converts the name to a String for setText.
            String title = "" + bean.getName();

            int reward = bean.getReward();

            String descStr = "";
            int rewardtype = bean.getRewardtype();
            int successnum = bean.getSuccessnum();
            int turnindex = bean.getTurnindex();
            // Equal counters select the fixed label 已领取; for example, turnindex 3 and successnum
            // 3. Otherwise the label is the reward followed by a unit chosen by rewardtype. For
            // example, reward 50 with rewardtype 0 gives "50金币", and any other rewardtype gives
            // "50零钱".
            if (turnindex == successnum) {
                descStr = "已领取";
            } else {
                if (rewardtype == 0) {//金币
                    descStr = reward + "金币";
                } else {//零钱
                    descStr = reward + "零钱";
                }
            }

            // Styling is keyed on the label text, not the counters, so the 已领取 look applies
            // exactly when the label above is 已领取. Both branches set the colour, background and
            // icon visibility, so a recycled row never keeps the other state.
            if (Intrinsics.areEqual(descStr, "已领取")) {

                if (holder != null) {
                    if (holder.getTaskDesc() != null) {
                        holder.getTaskDesc().setTextColor(Color.parseColor("#999999"));
                    }
                }

                if (holder != null) {
                    if (holder.getTaskDescLayout() != null) {
                        // The badge drawable is looked up through the adapter's context on every
                        // bind.
                        holder.getTaskDescLayout().setBackground(context.getResources().getDrawable(R.drawable.drawable_user_fuli_task_list_jinbi_shape_disable));
                    }
                }

                if (holder != null) {
                    if (holder.getTaskDescImg() != null) {
                        holder.getTaskDescImg().setVisibility(View.GONE);
                    }
                }

            } else {

                if (holder != null) {
                    if (holder.getTaskDesc() != null) {
                        holder.getTaskDesc().setTextColor(Color.parseColor("#FE6F61"));
                    }
                }

                if (holder != null) {
                    if (holder.getTaskDescLayout() != null) {
                        holder.getTaskDescLayout().setBackground(context.getResources().getDrawable(R.drawable.drawable_user_fuli_task_list_jinbi_shape));
                    }
                }

                if (holder != null) {
                    if (holder.getTaskDescImg() != null) {
                        holder.getTaskDescImg().setVisibility(View.VISIBLE);
                    }
                }
            }

            if (holder != null) {
                if (holder.getTaskTitle() != null) {
                    holder.getTaskTitle().setText(title);
                }
            }

            if (holder != null) {
                if (holder.getTaskDesc() != null) {
                    holder.getTaskDesc().setText(descStr);
                }
            }


            if (holder != null) {
                if (holder.getTaskResult() != null) {
                    // Progress as the two counters joined by a slash: turnindex 2 and successnum 5
                    // show "2/5".
                    holder.getTaskResult().setText(turnindex + "/" + successnum);
                }
            }

            if (holder != null) {
                if (holder.getTaskLayout() != null) {
                    holder.getTaskLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The field is read at click time, so a listener set after binding
                            // still receives the tap.
                            if (listener != null) {
                                listener.onRecyclerViewClick(v, position);
                            }
                        }
                    });
                }
            }
        }
    }
}
