package subscriptions;

/** A live subscription; dispose ends it. */
public interface SubscriptionHandle {
    void dispose();
}
