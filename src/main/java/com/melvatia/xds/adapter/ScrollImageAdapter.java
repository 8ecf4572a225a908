/*
 * Shows images, given as URI strings, as ViewPager pages, each a zoomable PhotoView whose bitmap
 * is decoded through the content resolver when the page is created. instantiateItem returns the
 * view itself as the page key, which is why isViewFromObject compares by identity and destroyItem
 * can cast the key back to a View to remove it.
 */
package com.melvatia.xds.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melvatia.xds.utils.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

public class ScrollImageAdapter extends PagerAdapter {
	
	public static final String TAG = "ScrollImageAdapter";
	
	private Context context;
	private String[] imgUriStrs;

	public ScrollImageAdapter(Context c, String[] imgUriStrs) {
		this.context = c;
		this.imgUriStrs = imgUriStrs;
	}

	@Override
	public int getCount() {
		return imgUriStrs.length;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// The view is created before the try so a page object is returned even when decoding
		// throws.
		PhotoView photoView = new PhotoView(container.getContext());
		try {
			Uri imgUri = Uri.parse(imgUriStrs[position]);
			// The whole image is decoded on the calling thread at full size.
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imgUri);
			photoView.setImageBitmap(bitmap);
			photoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Logger.d(TAG, "onClick");
				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return photoView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}


}
