package zrc.widget;

import android.content.Context;

/**
 * Stand-in for ZrcListView's SimpleFooter, written from this app's callers: the list's footer line
 * (see SimpleStatusView).
 */
public class SimpleFooter extends SimpleStatusView implements Footable {

    public SimpleFooter(Context context) {
        super(context);
    }
}
