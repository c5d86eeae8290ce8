package quality.autoear.pickup.call.apps.labs.utils;

import android.view.View;
import android.widget.Adapter;

/** A view bound to an adapter whose items can be tapped; the tap reaches an ItemClickListener. */
public interface AppListAdapter2<T extends Adapter> {

    interface ItemClickListener {
        void onItemClick(AppListAdapter2<?> parent, View view, int position, long id);
    }
}
