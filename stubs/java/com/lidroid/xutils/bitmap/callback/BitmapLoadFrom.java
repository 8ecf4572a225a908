// Replacement of xUtils 2 (not served by any registry), written from this app's callers:
// where BitmapUtils found the image it hands to onLoadCompleted.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
