// Stand-in for the EasyImage picker library, which no registry here serves. It asks the system's
// gallery or camera for a photo and hands the result back as a file.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public static final int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    public static final int REQ_TAKE_PICTURE = 7459;

    public interface Callbacks {
        void onImagePicked(File imageFile);
    }

    /**
     * type is ignored; the library hands it back to its callbacks.
     */
    public static void openGallery(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void openCameraForImage(Activity activity, int type) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_TAKE_PICTURE);
    }

    /**
     * Turns a gallery or camera result into a file in the app's cache: the gallery's Uri is
     * copied, and the camera's returned bitmap is written as a JPEG. Returns false for other
     * requests, a cancelled pick, or a result that gives no photo.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if ((requestCode != REQ_PICK_PICTURE_FROM_GALLERY && requestCode != REQ_TAKE_PICTURE)
                || resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        File folder = new File(activity.getCacheDir(), "EasyImage");
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == REQ_PICK_PICTURE_FROM_GALLERY) {
                if (data.getData() == null) return false;
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                // The "data" extra is a small thumbnail; the library has the camera save full
                // size.
                Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
                if (!(bitmap instanceof Bitmap)) return false;
                ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
        callbacks.onImagePicked(file);
        return true;
    }
}
