/*
 * Declares an empty public class with no fields or methods.
 */
package com.renvozo.smoothplus.album;

public class AlbumPlaceholder {
}
