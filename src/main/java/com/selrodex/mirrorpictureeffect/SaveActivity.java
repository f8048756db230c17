package com.selrodex.mirrorpictureeffect;

import android.os.Bundle;
import android.widget.ImageView;

import com.selrodex.mirrorpictureeffect.bitmap.BitmapLoader;

// Shows the photo just saved, whose path comes as the intent's data.
public class SaveActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		ImageView ivsaved = findViewById(R.id.ivsaved);
		// The photo is decoded at no more than 1440x1440. The intent must carry data, or getPath
		// has nothing to be called on.
		ivsaved.setImageBitmap(BitmapLoader.load(this, new int[] { 1440, 1440 }, getIntent().getData().getPath()));
	}
}
