/*
 * Supplies a view pager with one page fragment per entry in the category list. tabType decides
 * whether each page is a HomeFragmentContent or a VideoFragmentContent, built from that entry's
 * type id and type name. Tab titles come from the same entries. Because this is a
 * FragmentStatePagerAdapter, pages far from the current one can be destroyed with their state
 * saved, so getItem may be called again for a position it already served.
 */
package com.gardarel.llkx.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.gardarel.llkx.activity.fragment.content.HomeFragmentContent;
import com.gardarel.llkx.activity.fragment.content.VideoFragmentContent;
import com.gardarel.llkx.net.response.ArticleVideoTypeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章分类、视频分类页面适配器
 */
public class ArticleTypePagerAdapter extends FragmentStatePagerAdapter {
    private int tabType = 0;//0：首页内容，1：视频内容，其他按首页内容处理

    private List<ArticleVideoTypeResponse.DatasBean> list;

    //构造函数
    public ArticleTypePagerAdapter(FragmentManager fm, List<ArticleVideoTypeResponse.DatasBean> list, int tabType) {
        super(fm);
        this.tabType = tabType;

        // A null list is replaced by an empty ArrayList, so getCount returns 0 and list is never
        // null afterwards. A non-null list is kept as the same reference.
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        if (tabType == 0) {
            // Concatenating with "" converts the id and the name to String for newInstance, so an
            // id of 12 is passed as "12".
            fragment = HomeFragmentContent.Companion.newInstance(list.get(position).getArt_typeid() + "", list.get(position).getArt_typename() + "");
        } else if (tabType == 1) {
            fragment = VideoFragmentContent.Companion.newInstance(list.get(position).getArt_typeid() + "", list.get(position).getArt_typename() + "");
        } else {
            fragment = HomeFragmentContent.Companion.newInstance(list.get(position).getArt_typeid() + "", list.get(position).getArt_typename() + "");
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);
    }

    //重写这个方法，将设置每个Tab的标题
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        // The title is the same type name handed to the fragment in getItem, so a tab and its page
        // always describe the same entry.
        return list.get(position).getArt_typename();
    }

}
