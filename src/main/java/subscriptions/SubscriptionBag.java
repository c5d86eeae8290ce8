package subscriptions;

import java.util.ArrayList;
import java.util.List;

/** Holds subscriptions so that they can be ended together. */
public class SubscriptionBag {
    private final List<SubscriptionHandle> handles = new ArrayList<>();

    public void add(SubscriptionHandle handle) {
        handles.add(handle);
    }

    /** Disposes each held subscription and forgets them. */
    public void clear() {
        for (SubscriptionHandle handle : handles) {
            handle.dispose();
        }
        handles.clear();
    }
}
