package com.selrodex.mirrorpictureeffect;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import pl.aprilapps.easyphotopicker.EasyImage;

// The start screen: a photo picked from the gallery or the camera opens in the editor.
public class MainActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Both buttons pass 0. The picked photo comes back through onActivityResult in
		// BaseFragmentActivity, which opens the editor.
		findViewById(R.id.btgallery).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyImage.openGallery(MainActivity.this, 0);
			}
		});
		findViewById(R.id.btcamera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyImage.openCameraForImage(MainActivity.this, 0);
			}
		});
	}
}
