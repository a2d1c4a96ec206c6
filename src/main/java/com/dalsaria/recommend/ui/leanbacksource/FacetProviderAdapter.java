package com.dalsaria.recommend.ui.leanbacksource;

/**
 * An interface that allows retrieving facet providers for a particular view type.
 */
public interface FacetProviderAdapter {
    /**
     * Returns the facet provider associated with the given view type.
     */
    FacetProvider getFacetProvider(int viewType);
}
