/*
 * Declares an empty package-private class with a no-argument constructor.
 */
package com.soltavex.lac.wiget;

/**
 * 空占位符
 */
class EmptyPlaceholder {

	EmptyPlaceholder() {

	}
}
