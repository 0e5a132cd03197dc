/*
 * Feeds a grid with one cell per row of a MediaStore image cursor, each cell showing the image's
 * mini thumbnail and its date. The caller supplies the cursor plus the column indexes of the image
 * ID and the date. getView moves the one shared cursor to the requested row on every call, so
 * cells can be built in any order.
 */
package com.tellatec.WebexpensesUI3;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GridViewReceiptsAdapter extends BaseAdapter {

	private Context context;
	
	Activity activity;
	
	private int columnIndex;
	private int orientation;
	
	private int dIndex;
	
	public Cursor cursor;

	public GridViewReceiptsAdapter(Context localContext,
								Cursor fcursor,
								int findex, int dindex) {

		context = localContext;
		columnIndex = findex;
		cursor = fcursor;
		// localContext must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) localContext;
		dIndex = dindex;
		// getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no orientation
		// column, so construction fails there.
		orientation = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
	}

	@Override
	public int getCount() {

		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position rather than a row object, so callers read row data through the
		// public cursor.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position,
						View convertView,
						ViewGroup parent) {
		View row = convertView;
		
		// Inflates only when the grid has no recycled cell to reuse.
		if (row == null) {
			
			LayoutInflater inflater = (LayoutInflater) (LayoutInflater.from(context));
			row = inflater.inflate(R.layout.gridview_receipts_adapter, parent, false);
		}
		
		ImageView photo = (ImageView) row.findViewById(R.id.grid_image);
		TextView textView = (TextView) row.findViewById(R.id.grid_label);
		ImageView deleteButton = (ImageView) row.findViewById(R.id.fragment_button);
		deleteButton.setVisibility(View.GONE);

		// The cursor is shared across calls, so it must be moved to this row before the ID and
		// date columns are read.
		cursor.moveToPosition(position);
						
		int imageID = cursor.getInt(columnIndex);
		long imageDate = cursor.getLong(dIndex);

		// Asks the content resolver for the small MINI_KIND thumbnail of the image with this ID.
		Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail
							(	
								context.getContentResolver(), 
								imageID,
								MediaStore.Images.Thumbnails.MINI_KIND,
								null
							);

		photo.setImageBitmap(thumbnail);
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		
		// The date column is read as milliseconds since the epoch and formatted in the device's
		// default time zone. For example, 0 becomes 1970-01-01 00:00:00 on a device set to UTC.
		Date date = new Date(imageDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = sdf.format(date);
		
		textView.setText(dateString);
		
		return row;
	}
}
