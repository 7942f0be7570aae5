package com.valravan.guanjiapo.library.storage;

/**
 * 同 library.util.RefreshTimeStore
 */
public class RefreshTimeStore extends com.valravan.guanjiapo.library.util.RefreshTimeStore {
}
