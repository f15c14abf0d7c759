/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralvalor.anchortooldemo.gift;

class GiftPlaceholder {
}
