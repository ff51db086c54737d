/*
 * Configures a ZrcListView once, in the constructor: an optional pull-to-refresh header, a
 * load-more footer tinted with the title-bar color, and item entry animations. The object keeps no
 * state, so constructing it is the whole effect.
 */
package zrc.util;

import android.content.Context;

import com.pelredor.app.android.carservice.R;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * ZrcListView初始化类
 */
public class ZrcListViewInit {

    public ZrcListViewInit(Context context, ZrcListView zrcListView, boolean headerVisibility) {
        //设置下拉刷新
        if (headerVisibility) {
            SimpleHeader simpleHeader = new SimpleHeader(context);
            // Text and circle share the title-bar color; with headerVisibility false no header is
            // set at all.
            simpleHeader.setTextColor(context.getResources().getColor(R.color.layout_titlebar_bg));
            simpleHeader.setCircleColor(context.getResources().getColor(R.color.layout_titlebar_bg));
            zrcListView.setHeadable(simpleHeader);//设置我们的header
        }  //end if

        //设置加载更多样式
        SimpleFooter footer = new SimpleFooter(context);
        footer.setCircleColor(context.getResources().getColor(R.color.layout_titlebar_bg));
        zrcListView.setFootable(footer);

        //设置item动画
        zrcListView.setItemAnimForTopIn(R.anim.topitem_in);
        // Separate animations for items entering from the top and from the bottom.
        zrcListView.setItemAnimForBottomIn(R.anim.bottomitem_in);
    }
}
