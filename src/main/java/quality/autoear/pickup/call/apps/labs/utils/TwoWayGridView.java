package quality.autoear.pickup.call.apps.labs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/** The grid of other apps that the home and exit screens bind. */
public class TwoWayGridView extends GridView implements AppListAdapter2<ListAdapter> {

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(AppListAdapter2.ItemClickListener listener) {
        super.setOnItemClickListener((OnItemClickListener) (parent, view, position, id) -> listener.onItemClick(this, view, position, id));
    }
}
