/*
 * Feeds a grid from a list of AppInfo entries: each cell shows the entry's name, and Glide loads
 * the entry's icon URL into the cell's image view. The adapter keeps a reference to the list it
 * was given, not a copy, so changes made to that list appear the next time the grid redraws.
 */
package quality.autoear.pickup.call.apps.labs.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import quality.autoear.pickup.call.apps.labs.R;

/** Grid items of the other apps: the icon (loaded from its URL) above the name. */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppInfo> apps;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a slot in the list rather than a
        // particular app.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid passes one in; otherwise app_list_item is
        // inflated without attaching it to the parent, because the grid adds the view itself.
        View item = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
        AppInfo app = apps.get(position);
        ((TextView) item.findViewById(R.id.app_name)).setText(app.getName());
        Glide.with(context).load(app.getAppIcon()).into((ImageView) item.findViewById(R.id.app_icon));
        return item;
    }
}
