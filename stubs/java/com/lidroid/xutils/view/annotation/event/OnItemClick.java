// Replacement of xUtils 2 (not served by any registry), written from this app's callers:
// ViewUtils.inject binds this method(AdapterView<?>, View, int, long) as the item click
// listener of the AdapterViews with these ids.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
