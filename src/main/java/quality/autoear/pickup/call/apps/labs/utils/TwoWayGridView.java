package quality.autoear.pickup.call.apps.labs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of other apps that the home and exit screens bind. */
public class TwoWayGridView extends GridView {

    /**
     * This is the constructor that layout inflation calls.
     */
    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
