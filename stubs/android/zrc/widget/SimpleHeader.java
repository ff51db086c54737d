package zrc.widget;

import android.content.Context;

/**
 * Stand-in for ZrcListView's SimpleHeader, written from this app's callers: the list's header line
 * (see SimpleStatusView).
 */
public class SimpleHeader extends SimpleStatusView implements Headable {

    public SimpleHeader(Context context) {
        super(context);
    }
}
