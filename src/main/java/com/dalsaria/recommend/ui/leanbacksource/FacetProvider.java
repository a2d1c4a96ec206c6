package com.dalsaria.recommend.ui.leanbacksource;

/**
 * An interface that classes can implement to provide facets.
 */
public interface FacetProvider {

    /**
     * Return a facet for the given type or null.
     */
    Object getFacet(Class<?> facetType);
}
