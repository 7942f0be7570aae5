/*
 * Empty interface that declares no methods.
 */
package com.garsavik.ui.photoView;

public interface PhotoViewListener {
}
