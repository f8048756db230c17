package com.selrodex.mirrorpictureeffect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Base for screens that ask for permissions and open a picked photo in the editor.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Asks for the permission. When the system says the user should be told why, the rationale is
	 * shown first and the request follows its OK.
	 */
	protected void requestPermission(final String permission, String rationale, final int requestCode) {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			new AlertDialog.Builder(this)
					.setMessage(rationale)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel sends no request, so no permission result arrives for
							// requestCode in that case.
							ActivityCompat.requestPermissions(BaseFragmentActivity.this, new String[] { permission }, requestCode);
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
		} else {
			ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
		}
	}

	// A photo picked from the gallery or the camera opens in the editor.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so fragments still receive their own results.
		super.onActivityResult(requestCode, resultCode, data);
		EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
			@Override
			public void onImagePicked(File imageFile) {
				Intent intent = new Intent(BaseFragmentActivity.this, EditActivity.class);
				// The editor receives the photo as a file URI in the intent data. SaveActivity
				// reads its path the same way.
				intent.setData(Uri.fromFile(imageFile));
				startActivity(intent);
			}
		});
	}
}
