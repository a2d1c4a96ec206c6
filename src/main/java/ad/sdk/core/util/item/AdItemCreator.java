package ad.sdk.core.util.item;

/**
 * AdItemFactory calls this once for each item it builds.
 */
public interface AdItemCreator<T> {
    T create();
}
