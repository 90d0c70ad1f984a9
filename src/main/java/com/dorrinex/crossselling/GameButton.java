/*
 * Builds a padded button view whose content arrives later. The constructor starts a thread that
 * downloads and decodes the game image, then adds it as a fixed-size ImageView that opens the
 * market link on click. When a mask URL is given, it then downloads and adds a smaller overlay
 * image. Views are attached through runOnUiThread because the downloads run off the UI thread. Any
 * exception is only logged, which leaves the button empty or without its overlay.
 */
package com.dorrinex.crossselling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GameButton extends RelativeLayout {
	
	public GameButton(final Activity activity, final String url, final String market, final String newMaskUrl) {
		super(activity);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		final float density = activity.getResources().getDisplayMetrics().density;
		// Half of 10 density-scaled units on each side, e.g. density 1.5 gives 7 pixels after
		// truncation.
		int hpadding = (int)(10 * density * 0.5f);
		setPadding(hpadding, 0, hpadding, 0);
		
		Thread thread = new Thread(new Runnable() {
			 @Override
			 public void run() {
				 try {
					 URL imgUrl = new URL(url);		   
					 HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();		    
					 conn.setDoInput(true);
					 conn.connect();		    
					 InputStream is = conn.getInputStream();
					 Bitmap bmImg = BitmapFactory.decodeStream(is);
					 is.close();
					 conn.disconnect();

					final ImageView gameImage = new ImageView(activity);
					// Adding 0.5 before the cast rounds to the nearest pixel, e.g. density 1.5
					// gives 105 by 113 pixels.
					int width = (int) (70 * density + 0.5f);
					int height = (int) (75 * density + 0.5f);
					 
	                // create the new LayoutParams object
					gameImage.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
					gameImage.setImageBitmap(bmImg);
	                   
					// trigger an action on click on the Image View
					gameImage.setOnClickListener(new ClickHandler(activity, market));
	                    
					// run the execution on UI Thread
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addView(gameImage); 				
						}            
				    });
					 
					 // An empty string means the game is not flagged new, so no overlay is
					 // fetched.
					 if(!newMaskUrl.equals(""))
					 {
						 imgUrl = new URL(newMaskUrl);		   
						 conn = (HttpURLConnection) imgUrl.openConnection();		    
						 conn.setDoInput(true);
						 conn.connect();		    
						 is = conn.getInputStream();
						 bmImg = BitmapFactory.decodeStream(is);
						 conn.disconnect();

						final ImageView newMaskImage = new ImageView(activity);
						width = (int) (50 * density + 0.5f);
						height = (int) (38 * density + 0.5f);
						 
		                // create the new LayoutParams object
						newMaskImage.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
						newMaskImage.setImageBitmap(bmImg);
		                    
						// run the execution on UI Thread
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Added after the game image with no layout rules, so the overlay
								// sits at the top-left corner and is drawn above the game image.
								addView(newMaskImage); 				
							}            
					    });
						 
					 }

				} catch (Exception e) {
					Log.e("CrossSelling", "Exception: " + e.toString());
				}
			 }
		});
		
		thread.start();		
	}
	
	/**
	 * Opens the stored link in whatever app handles ACTION_VIEW; FLAG_ACTIVITY_NO_HISTORY keeps
	 * the opened activity out of the back stack once the user leaves it.
	 */
	class ClickHandler implements View.OnClickListener {
		public ClickHandler(Context context, String url) {
			_context = context;
			_url = url;
        }
		
		@Override
		public void onClick(View v) {
			Intent intent = 
		             new Intent(Intent.ACTION_VIEW, Uri.parse(_url))
		                    .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
		                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
		                    | Intent.FLAG_FROM_BACKGROUND);
		     
			_context.startActivity(intent);
		}
		
		private Context _context;
		private String _url;
	}
	
}
