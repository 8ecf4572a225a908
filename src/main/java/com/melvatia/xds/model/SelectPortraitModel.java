/*
 * Loads image paths from the album through LoadAlbumTask and shows them, reversed, on the context
 * when it is a SelectPortraitActivity; a null result shows nothing.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.SelectPortraitActivity;
import com.melvatia.xds.task.LoadAlbumTask;

import java.util.Collections;
import java.util.List;

public class SelectPortraitModel {

	private Context context;

	public SelectPortraitModel(Context context) {
		this.context = context;
	}

	private void showImages(List<String> list) {
		if (context instanceof SelectPortraitActivity) {
			// Reversed in place before being handed over, so the activity receives the paths in
			// the opposite order to the task's list.
			Collections.reverse(list);
			((SelectPortraitActivity) context).showImages(list);
		}
	}

	public void loadAlbum() {
		LoadAlbumTask loadAlbumTask = new LoadAlbumTask(context) {

			@Override
			public void handleResult(List<String> result) {
				// An empty album still reaches the activity, which shows the camera cell.
				if (result != null) {
					showImages(result);
				}
			}
		};
		loadAlbumTask.loadAlbum();
	}

}
