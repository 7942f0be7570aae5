// Stand-in for the AMap SDK (map renderer, location device, POI search server), which no registry serves here: see the README.
package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's suggested city. The local POI search (see PoiSearch) never
 * suggests other cities, so a result's list of them is always empty.
 */
public class SuggestionCity {
}
