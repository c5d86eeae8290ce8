package streams;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import subscriptions.SubscriptionHandle;

/**
 * A stream of states: a new subscriber gets the latest state at once, then each change. filter,
 * delay and first make derived streams that subscribe to this one when they are subscribed.
 */
public class StateStream {
    private final Function<Consumer<Object>, SubscriptionHandle> source;
    private final List<Consumer<Object>> subscribers = new CopyOnWriteArrayList<>();
    private volatile Object latest;
    private volatile boolean hasLatest;

    public StateStream() {
        source = subscriber -> {
            subscribers.add(subscriber);
            if (hasLatest) {
                subscriber.accept(latest);
            }
            return () -> subscribers.remove(subscriber);
        };
    }

    private StateStream(Function<Consumer<Object>, SubscriptionHandle> source) {
        this.source = source;
    }

    /** Makes state the latest one and hands it to every subscriber. */
    public void publish(Object state) {
        latest = state;
        hasLatest = true;
        for (Consumer<Object> subscriber : subscribers) {
            subscriber.accept(state);
        }
    }

    public SubscriptionHandle subscribe(Consumer<Object> subscriber) {
        return source.apply(subscriber);
    }

    public StateStream filter(Predicate<Object> test) {
        return new StateStream(down -> subscribe(state -> {
            if (test.test(state)) {
                down.accept(state);
            }
        }));
    }

    /** Hands each state on later, on the main thread; disposing drops the pending ones. */
    public StateStream delay(long time, TimeUnit unit) {
        return new StateStream(down -> {
            Handler main = new Handler(Looper.getMainLooper());
            SubscriptionHandle up = subscribe(state -> main.postDelayed(() -> down.accept(state), unit.toMillis(time)));
            return () -> {
                up.dispose();
                main.removeCallbacksAndMessages(null);
            };
        });
    }

    /** Hands on only the first state. */
    public StateStream first() {
        return new StateStream(down -> {
            AtomicBoolean handed = new AtomicBoolean();
            return subscribe(state -> {
                if (handed.compareAndSet(false, true)) {
                    down.accept(state);
                }
            });
        });
    }
}
