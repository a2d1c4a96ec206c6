/*
 * Response over an AdPlacement that also carries the recommended AdItem list; the setter takes a
 * raw List, so element types go unchecked until items are read.
 */
package app.recommend.ad;

import android.support.annotation.NonNull;

import java.util.List;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import app.net.model.Response;

public class RecommendListModel extends Response<AdPlacement> {
    public List<AdItem> items;

    public RecommendListModel(@NonNull AdPlacement model) {
        super(model);
    }

    public List<AdItem> getAppList() {
        return items;
    }

    public void setAppList(List items) {
        this.items = items;
    }
}
