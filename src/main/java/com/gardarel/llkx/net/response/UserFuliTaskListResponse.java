/*
 * Top-level record with one top summary and a taskList of entries. It does not extend
 * BaseResponse, so there is no ret or return_msg. TopBean holds three strings. Each TaskListBean
 * pairs pid, name and taskurl strings with four int settings, all read-only.
 */
package com.gardarel.llkx.net.response;

import java.util.List;

public class UserFuliTaskListResponse {

    /**
     * A single object; null when never assigned.
     */
    private TopBean top;
    /**
     * May be null or empty.
     */
    private List<TaskListBean> taskList;

    public TopBean getTop() {
        return top;
    }

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    public static class TopBean {

        private String todayAcount;
        private String topDesc;
        /**
         * A String, matching the type of listtime in UserFuliTaskClickUpResponse.
         */
        private String listtime;

        public String getTodayAcount() {
            return todayAcount;
        }

        public String getTopDesc() {
            return topDesc;
        }

        public String getListtime() {
            return listtime;
        }
    }

    public static class TaskListBean {

        private String pid;
        private String name;
        private String taskurl;
        /**
         * reward is an int here but a String in UserFuliTaskClickUpResponse and
         * UserFuliTaskJFResponse.
         */
        private int reward;
        private int rewardtype;
        private int successnum;
        /**
         * These ints read 0 when never assigned.
         */
        private int turnindex;

        public String getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }

        public String getTaskurl() {
            return taskurl;
        }

        public int getReward() {
            return reward;
        }

        public int getRewardtype() {
            return rewardtype;
        }

        public int getSuccessnum() {
            return successnum;
        }

        public int getTurnindex() {
            return turnindex;
        }
    }
}
