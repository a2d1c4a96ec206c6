package ad.sdk.core.util.item;

/**
 * Makes items through a creator: get() builds one lazily and, for a singleton factory, keeps it;
 * create() builds a new one on every call.
 */
public class AdItemFactory<T> {

    private final boolean singleton;

    private final AdItemCreator<T> creator;

    private T instance;

    public AdItemFactory(AdItemCreator<T> creator) {
        this(false, creator);
    }

    public AdItemFactory(boolean singleton, AdItemCreator<T> creator) {
        this.singleton = singleton;
        this.creator = creator;
    }

    /**
     * Synchronized so two first calls can't each build the singleton. A non-singleton factory
     * builds a new item on every call.
     */
    public synchronized T get() {
        if (!singleton) {
            return create();
        }
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    /**
     * Neither locked nor stored, so calling this directly skips the singleton even on a singleton
     * factory.
     */
    public T create() {
        return creator.create();
    }
}
