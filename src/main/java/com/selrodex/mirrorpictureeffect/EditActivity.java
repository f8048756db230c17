/*
 * Runs the photo editing screen. onCreate decodes the picked image and scales it to the screen
 * width, and one of fourteen loadLayout methods splits rlgrid into two or four FrameLayout cells,
 * each holding a PhotoView fed from bm1 to bm4. Toolbar icons swap the adapter of the shared
 * rvselect strip between frames, mirrors, effects, stickers and quote images, and the strip's
 * click listeners send the chosen asset name, by substring, to addFrame, changeMirror, addEffect,
 * addSnap or addABC. Stickers and text are StickerView children of rlphoto, and dispatchTouchEvent
 * hit-tests them, while kindEdit records which panel the back and done buttons act on. Saving
 * captures rlphoto into a JPEG, may show an interstitial ad, then opens SaveActivity with the file
 * path; a permission result replays the action recorded in Util.KIND_REQUEST.
 */
package com.selrodex.mirrorpictureeffect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.selrodex.mirrorpictureeffect.adapter.ColorAdapter;
import com.selrodex.mirrorpictureeffect.adapter.ColorAdapter2;
import com.selrodex.mirrorpictureeffect.adapter.EffectAdapter;
import com.selrodex.mirrorpictureeffect.adapter.FontAdapter;
import com.selrodex.mirrorpictureeffect.adapter.GalleryAdapter;
import com.selrodex.mirrorpictureeffect.bitmap.BitmapLoader;
import com.selrodex.mirrorpictureeffect.bitmap.BitmapProcessing;
import com.selrodex.mirrorpictureeffect.other.ComponentFactory;
import com.selrodex.mirrorpictureeffect.other.DisplayUtil;
import com.selrodex.mirrorpictureeffect.other.PhotoView;
import com.selrodex.mirrorpictureeffect.other.StickerView;
import com.selrodex.mirrorpictureeffect.other.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

import pl.aprilapps.easyphotopicker.EasyImage;

@SuppressLint({"ClickableViewAccessibility", "CheckResult"})
public class EditActivity extends BaseFragmentActivity {

	// Set on ACTION_DOWN when the touch lands on a selected sticker's handle or on any sticker's
	// body. The next ACTION_UP reads it to decide whether every sticker loses its selection.
	private boolean checkTouch;
	private ImageView ivframe, icmirror, icframe, iceffect, icsticker, 
			icabc, ictext, ivalign, ivcircle;
	private GalleryAdapter galleryAdapter;
	private EffectAdapter effectAdapter;
	private ColorAdapter2 colorAdapter2;
	private RecyclerView rvselect, rvtext;
	private RelativeLayout rltext, rlcamera, rlgrid, rlphoto;
	// colorsample, fontsample and textsample hold the text panel's current color string, font
	// asset path and text. loadSampleText writes them, and the done button and addText copy them
	// onto a StickerView. savePath holds the JPEG path returned by savePhoto, which the ad
	// dismissal callback reads.
	private String savePath, colorsample, fontsample, textsample, gridType;
	// listItem is shared by every asset loader and is overwritten whenever the strip switches
	// content. listfont is filled only by loadFont.
	private String[] listItem, listfont;
	private AutofitTextView afltext;
	private EditText edtext;
	private FrameLayout flayout1, flayout2, flayout3, flayout4;
	// bmOriginal is the decoded photo, bounded by the screen width. bm1 to bm4 are the unfiltered
	// cell bitmaps built by the loadLayout methods. Cells a layout doesn't use stay null, which is
	// how applyEffect, setRandomEffect and changeMirror tell a two-cell layout from a four-cell
	// one.
	private Bitmap bmOriginal, bm1, bm2, bm3, bm4;

	// Time in milliseconds of the last single tap on a sticker body, compared with the next tap
	// for the 300 ms double-tap window.
	private long timetouch;

	// Set true once a lookup effect has been applied to the cells, and false when the effect is
	// cleared or the layout is rebuilt. The recycle steps in applyEffect and setRandomEffect run
	// only while it is true.
	private Boolean isNoneEffect = false;
	private Random random = new Random();

	// isNext tells the ad dismissal callback whether to go on to SaveActivity (true, set by done)
	// or to finish (false, set by back). firstTouch marks that one tap is already waiting for a
	// possible double tap.
	private boolean isNext, firstTouch;
	private TextView toolbarTitle;

	private ImageView icrandom;
	// Filled once by loadListEffect with "effects/" paths of thumbnail files only. loadEffect and
	// setRandomEffect both read it.
	private List<String> listEffect; // List all effect

	// Twenty-three #RRGGBB strings, the format Color.parseColor accepts. The same array feeds
	// ColorAdapter for text and ColorAdapter2 for picture stickers.
	private String[] listColor = new String[] { "#000000", "#515A5A", "#AAB7B8",
			"#FFFFFF", "#873600", "#DC7633", "#9C640C", "#9A7D0A", "#0E6655",
			"#1D8348", "#52BE80", "#48C9B0", "#1A5276", "#2980B9", "#5DADE2",
			"#5B2C6F", "#A569BD", "#C39BD3", "#7B241C", "#C0392B", "#E74C3C",
			"#FA8072", "#F08080"};
	// widthScreen is the display width in pixels, used as the side of the square rlphoto and as
	// the bound for photos and stickers. kindEdit is 0 while no panel is open, 1 while the text
	// panel rltext is open and 2 while the camera/gallery panel rlcamera is open.
	private int widthScreen, kindEdit = 0;

	// Null until an ad has loaded, and set back to null when a load fails or an ad is dismissed or
	// fails to show, so a non-null value means an ad is ready.
	private InterstitialAd mInterstitialAd;

	// Builds the screen in a fixed order. The photo is decoded and scaled first because every
	// loadLayout reads bmOriginal. The views and listeners are wired next. The first mirror layout
	// waits for rlgrid's first layout pass, because it sizes the cells from rlgrid's width and
	// height.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		// The intent data is read as a file path, whose path part is opened directly as a File;
		// the extra "GridType" is read from the same intent further down.
		Intent i = getIntent();

		setupAppBar();

		isNext = false;
		// Screen width in pixels; below it becomes both sides of the square photo area.
		widthScreen = DisplayUtil.getDisplayWidthPixels(this);

		// The decode is capped at 1440x1440. A null result, such as an image that is too large,
		// shows a message and closes the editor.
		bmOriginal = BitmapLoader.load(this, new int[] { 1440, 1440 },
				new File(i.getData().getPath()).getAbsolutePath());
		if (bmOriginal == null) {
			try {
				Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			return;
		}

		// Cell bitmaps and cells start empty, and loadLayout1 fills them after the first layout
		// pass.
		bm1 = null;
		bm2 = null;
		bm3 = null;
		bm4 = null;

		// Scales the photo down so its longer side equals the screen width, keeping the aspect
		// ratio; a photo already within that bound is kept as decoded. With widthScreen 1080, a
		// 1440x960 image becomes 1080x(1080*960/1440) = 1080x720, and a 960x1440 image becomes
		// 720x1080.
		if (bmOriginal.getWidth() > widthScreen || bmOriginal.getHeight() > widthScreen) {
			if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
				bmOriginal = BitmapProcessing.resizeBitmap(bmOriginal, widthScreen, widthScreen * bmOriginal.getHeight() / bmOriginal.getWidth());
			} else {
				bmOriginal = BitmapProcessing.resizeBitmap(bmOriginal, widthScreen * bmOriginal.getWidth() / bmOriginal.getHeight(), widthScreen);
			}
		}

		flayout1 = null;
		flayout2 = null;
		flayout3 = null;
		flayout4 = null;
		isNoneEffect = false;

		rlphoto = findViewById(R.id.rlphoto);
		// rlphoto becomes a widthScreen by widthScreen square centred in its parent. savePhoto
		// later captures exactly this view, so the saved JPEG has this square size.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(widthScreen, widthScreen);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlphoto.setLayoutParams(rp);
		// Tapping the photo opens the camera/gallery panel and disables the toolbar icons until
		// back, done or one of the panel's buttons closes it.
		rlphoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				kindEdit = 2;
				rlcamera.setVisibility(View.VISIBLE);
				clickable(false);
			}
		});

		rlgrid = findViewById(R.id.rlgrid);
		ivframe = findViewById(R.id.ivframe);

		gridType = getIntent().getStringExtra("GridType");

		rvselect = findViewById(R.id.rvselect);
		// rvselect is the horizontal strip whose adapter each toolbar icon replaces.
		LinearLayoutManager lnm = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
		rvselect.setLayoutManager(lnm);

		setMenuClick();

		// Builds listEffect once here; loadEffect and setRandomEffect depend on it.
		loadListEffect();

		FrameLayout adLayout = findViewById(R.id.adView);

		// The banner is loaded only when Util.IS_DISPLAY_ADS is set. The interstitial requested by
		// loadPopup at the end of onCreate does not check this flag.
		if (Util.IS_DISPLAY_ADS) {
			DisplayUtil.loadBanner2(this, adLayout);
		}

		icmirror = findViewById(R.id.icmirror);
		icmirror.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toolbarTitle.setText(getResources().getString(R.string.mirror));
				loadMirror();
			}
		});
		// The tag holds the name of the mirror currently shown. It starts at the first mirror
		// asset because loadLayout1 is the layout shown first, so changeMirror ignores a tap on
		// that same entry.
		icmirror.setTag("mirrors/mirror_00001.jpg");

		icframe = findViewById(R.id.icframe);
		icframe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toolbarTitle.setText(getResources().getString(R.string.frame));
				loadFrame();
			}
		});

		icrandom = findViewById(R.id.icrandom);
		icrandom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toolbarTitle.setText(getResources().getString(R.string.random));
				setRandomEffect();
			}
		});

		iceffect = findViewById(R.id.iceffect);
		iceffect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toolbarTitle.setText(getResources().getString(R.string.effect));
				loadEffect();
			}
		});

		icsticker = findViewById(R.id.icsticker);
		icsticker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toolbarTitle.setText(getResources().getString(R.string.sticker));
				loadSticker();
			}
		});

		icabc = findViewById(R.id.icabc);
		icabc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toolbarTitle.setText(getResources().getString(R.string.quote));
				loadABC();
			}
		});

		ictext = findViewById(R.id.ictext);
		ictext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new text starts from a reset panel: empty text, centre alignment (tag 1), no
				// outline (tag 0), white color and the default font through loadSampleText. The
				// keyboard is then shown.
				kindEdit = 1;
				toolbarTitle.setText(getResources().getString(R.string.addtext));
				rltext.setVisibility(View.VISIBLE);
				rvtext.setVisibility(View.GONE);
				edtext.setVisibility(View.VISIBLE);
				edtext.requestFocus();
				afltext.setText("");
				edtext.setText("");
				ivalign.setTag(1);
				ivalign.setImageResource(R.drawable.iccentertextalignment);
				ivcircle.setTag(0);
				ivcircle.setImageResource(R.drawable.iccircle);
				afltext.setShadowLayer(0F, 0, 0, Color.WHITE);
				clickable(false);
				// An empty third argument leaves textsample as it was, since afltext was already
				// cleared above.
				loadSampleText("#ffffff", "fonts/Barrio_Regular.otf", "");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		// rlcamera is the panel opened by tapping the photo. Both of its buttons close it and
		// restore kindEdit 0 before starting the picker.
		rlcamera = findViewById(R.id.rlcamera);
		ImageView ivgallery = findViewById(R.id.ivgallery);
		ivgallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rlcamera.setVisibility(View.GONE);
				kindEdit = 0;
				toolbarTitle.setText(getResources().getString(R.string.editphoto));
				clickable(true);
				try {
					// Records which action onRequestPermissionsResult replays if the permission
					// has to be requested first.
					Util.KIND_REQUEST = 1;
					// From API 33 on, storage write can't be granted, so media read is asked for, as for the camera.
					String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
					if (ActivityCompat.checkSelfPermission(EditActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
						requestPermission(permission,
								getString(R.string.permission_write_storage_rationale),
								102);
					} else {
						EasyImage.openGallery(EditActivity.this, 0);
					}
				} catch (Exception ex) {
					Log.i("Photos to Collage", ex.getMessage());
				}
			}
		});

		ImageView ivcamera = findViewById(R.id.ivcamera);
		ivcamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rlcamera.setVisibility(View.GONE);
				kindEdit = 0;
				toolbarTitle.setText(getResources().getString(R.string.editphoto));
				clickable(true);
				try {
					// The same replay marker, with 2 for the camera. From API 33 READ_MEDIA_IMAGES
					// is checked; below it, WRITE_EXTERNAL_STORAGE.
					Util.KIND_REQUEST = 2;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						if (ActivityCompat.checkSelfPermission(EditActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
							requestPermission(Manifest.permission.READ_MEDIA_IMAGES,
									getString(R.string.permission_write_storage_rationale),
									102);
						} else {
							EasyImage.openCameraForImage(EditActivity.this, 0);
						}
					} else {
						if (ActivityCompat.checkSelfPermission(EditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
									getString(R.string.permission_write_storage_rationale),
									102);
						} else {
							EasyImage.openCameraForImage(EditActivity.this, 0);
						}
					}
				} catch (Exception ex) {
					Log.i("Photos to Collage", ex.getMessage());
				}
			}
		});

		rltext = findViewById(R.id.rltext);
		rvtext = findViewById(R.id.rvtext);
		afltext = findViewById(R.id.afltext);
		edtext = findViewById(R.id.edtext);
		ImageView ivchangetext = findViewById(R.id.ivchangetext);
		// Switches the text panel from the style strip back to the input field and reopens the
		// keyboard.
		ivchangetext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rvtext.setVisibility(View.GONE);
				edtext.setVisibility(View.VISIBLE);
				edtext.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		// The input field always uses Roboto Light; only the afltext preview takes the chosen
		// font.
		Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		edtext.setTypeface(type);

		// Every change to the field is copied into the afltext preview, and the done button turns
		// that preview into the sticker bitmap.
		edtext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				afltext.setText(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The font and color buttons both hide the field and keyboard and reuse rvtext. Each time,
		// they give it a fresh horizontal layout manager before swapping in the adapter.
		ImageView ivchangefont = findViewById(R.id.ivchangefont);
		ivchangefont.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rvtext.setVisibility(View.VISIBLE);
				edtext.setVisibility(View.GONE);
				closeKeyboard();
				LinearLayoutManager lnm = new LinearLayoutManager(EditActivity.this, RecyclerView.HORIZONTAL, false);
				rvtext.setLayoutManager(lnm);
				loadFont();
			}
		});

		ImageView ivchangecolor = findViewById(R.id.ivchangecolor);
		ivchangecolor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rvtext.setVisibility(View.VISIBLE);
				edtext.setVisibility(View.GONE);
				closeKeyboard();
				LinearLayoutManager lnm = new LinearLayoutManager(EditActivity.this, RecyclerView.HORIZONTAL, false);
				rvtext.setLayoutManager(lnm);
				ColorAdapter ca = new ColorAdapter(listColor, EditActivity.this);
				rvtext.setAdapter(ca);

				ca.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
					@Override
					public void onItemClick(View view, String color) {
						// Only the color changes; the empty font and text arguments leave those
						// values as they are.
						loadSampleText(color, "", "");
					}
				});
			}
		});

		ivalign = findViewById(R.id.ivalign);
		ivalign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlignText();
			}
		});

		ivcircle = findViewById(R.id.ivcircle);
		ivcircle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCircleText();
			}
		});

		// Load layout 1 once the grid has been laid out and has a size
		rlgrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener is removed first so the layout loads once; each later layout pass
				// would otherwise add another set of cells to rlgrid. loadLayout1 needs rlgrid's
				// measured width and height, which are 0 before the first pass.
				rlgrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				loadLayout1();
			}
		});

		// Shows the frame thumbnails in the strip and applies the first frame as the default
		// overlay.
		loadFrame();
		addFrame("frames/frame_00001.png");

		// Requests the interstitial now so it can be ready when the user leaves.
		loadPopup();
	}

	// Cycles the preview alignment on each tap. The tag stores the alignment now shown (1 centre,
	// 2 left, 3 right), so a tap on tag 1 moves to left, tag 2 to right and tag 3 back to centre.
	// The same numbers are stored on text stickers and read back in dispatchTouchEvent.
	private void setAlignText() {
		if (ivalign.getTag().equals(1)) {
			afltext.setGravity(Gravity.LEFT);
			ivalign.setImageResource(R.drawable.icalignleft);
			ivalign.setTag(2);
		} else if (ivalign.getTag().equals(2)) {
			afltext.setGravity(Gravity.RIGHT);
			ivalign.setImageResource(R.drawable.icalignright);
			ivalign.setTag(3);
		} else if (ivalign.getTag().equals(3)) {
			afltext.setGravity(Gravity.CENTER);
			ivalign.setImageResource(R.drawable.iccentertextalignment);
			ivalign.setTag(1);
		}
	}

	// Toggles a white shadow under the preview text: tag 1 draws it with radius 1.6 and offset
	// 4,4, and tag 0 removes it with radius 0. The tag value is copied onto the text sticker as
	// its circle setting.
	private void setCircleText() {
		if (ivcircle.getTag().equals(0)) {
			ivcircle.setImageResource(R.drawable.iccirclepressed);
			ivcircle.setTag(1);

			afltext.setShadowLayer(1.6f, 4, 4, Color.WHITE);

		} else if (ivcircle.getTag().equals(1)) {
			ivcircle.setTag(0);
			ivcircle.setImageResource(R.drawable.iccircle);

			afltext.setShadowLayer(0F, 0, 0, Color.WHITE);
		}
	}

	/**
	 * Load the interstitial ad shown when leaving this screen
	 */
	public void loadPopup() {
		// Requests an interstitial with the ad unit id from resources. The callbacks run later, so
		// if the user leaves before the load finishes, the screen exits without showing an ad.
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, getResources().getString(R.string.interstitialads), adRequest, new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							mInterstitialAd = interstitialAd;

							mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
								@Override
								public void onAdShowedFullScreenContent() {
								}

								@Override
								public void onAdDismissedFullScreenContent() {
									// Drop the reference so the ad isn't shown a second time.
									mInterstitialAd = null;
									// After the ad, the screen does what the user asked for. If
									// isNext is true (done), it requests the next ad and opens
									// SaveActivity with the saved file path; if false (back), it
									// closes the editor.
									if (isNext) {
										loadPopup();
										//move to next activity
										Intent intent = new Intent().setClass(EditActivity.this, SaveActivity.class);
										intent.setData(Uri.parse(savePath));
										startActivity(intent);
									} else {
										finish();
									}
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Drop the reference and go on as if the ad had been dismissed.
									onAdDismissedFullScreenContent();
								}
							});
						}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							// With no ad loaded, leaving the screen goes straight on without one.
							mInterstitialAd = null;
						}
				});
	}

	// Routes a tap in a GalleryAdapter strip by asset name. Frame thumbnails replace the frame,
	// sticker and snap names add a picture sticker, text_ names add a quote sticker, and mirror
	// names rebuild the grid. Taps are ignored while the text or camera panel is open, and the
	// first matching substring wins.
	private void setClick() {
		galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, String name) {
				if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {
					if (name.contains("thumb_frame_")) {
						addFrame(name);
					} else if (name.contains("sticker_")) {
						addSnap(name);
					} else if (name.contains("text_")) {
						addABC(name);
					} else if (name.contains("snap_")) {
						addSnap(name);
					} else if (name.contains("mirror_")) {
						changeMirror(name);
					}
				}
			}
		});
	}

	// The same routing for EffectAdapter strips, which list either effect thumbnails or mirror
	// files, with the same panel check as setClick.
	private void effectClick() {
		effectAdapter.setOnItemClickListener(new EffectAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, String name) {
				if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {
					if (name.contains("thumb_effect_")) {
						addEffect(name);
					} else if (name.contains("mirror_")) {
						changeMirror(name);
					}
				}
			}
		});
	}

	// Wires the toolbar back and done buttons, and both branch on kindEdit.
	public void setMenuClick() {
		ImageView ivback = findViewById(R.id.ivback);
		ImageView ivdone = findViewById(R.id.ivdone);

		ivback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no panel open, back leaves the editor, showing the interstitial first when
				// one is loaded. The ad's dismissal callback then calls finish, because isNext is
				// false.
				if (kindEdit == 0) {
					isNext = false;
					if (mInterstitialAd != null) {
						mInterstitialAd.show(EditActivity.this);
					} else {
						finish();
					}
				} else if (kindEdit == 1) {
					// In the text panel, back clears the edit flag on every sticker, so the
					// sticker opened for editing keeps its old content.
					resetEditSticker();
					rltext.setVisibility(View.GONE);
					kindEdit = 0;
					toolbarTitle.setText(getResources().getString(R.string.editphoto));
					clickable(true);
					closeKeyboard();
				} else if (kindEdit == 2) {
					rlcamera.setVisibility(View.GONE);
					kindEdit = 0;
					toolbarTitle.setText(getResources().getString(R.string.editphoto));
					clickable(true);
				}
			}
		});

		ivdone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done with no panel open starts the save, and isNext true makes the ad callback
				// continue to SaveActivity.
				if (kindEdit == 0) {
					isNext = true;
					clickSave();
				} else if (kindEdit == 1) {
					// The text is read from the preview, not from the field. An empty preview
					// closes the panel without adding or changing any sticker.
					textsample = afltext.getText().toString();
					// Process if no text
					if (!textsample.equals("")) {
						// The preview is rendered through its drawing cache at high quality, and
						// the bitmap is taken from the cache before the cache is turned off.
						afltext.setDrawingCacheEnabled(true);
						afltext.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
						Bitmap bmText = Bitmap.createBitmap(afltext.getDrawingCache());
						afltext.setDrawingCacheEnabled(false);

						boolean isEdit = false;
						// If a sticker was opened for editing (its edit flag is set in
						// dispatchTouchEvent), it gets the new text, style and bitmap instead of a
						// new sticker being added. Only the first such sticker is updated, and the
						// loop stops there.
						for (int i = 0; i < rlphoto.getChildCount(); i++) {
							try {
								if (rlphoto.getChildAt(i) instanceof StickerView && ((StickerView) rlphoto.getChildAt(i)).isEdit()) {
									isEdit = true;
									//Update sticker text
									((StickerView) rlphoto.getChildAt(i)).setEdit(false);
									((StickerView) rlphoto.getChildAt(i)).setText(textsample);
									((StickerView) rlphoto.getChildAt(i)).setColor(colorsample);
									((StickerView) rlphoto.getChildAt(i)).setFont(fontsample);
									((StickerView) rlphoto.getChildAt(i)).setAlign((Integer) ivalign.getTag());
									((StickerView) rlphoto.getChildAt(i)).setCircle((Integer) ivcircle.getTag());
									((StickerView) rlphoto.getChildAt(i)).setWaterMark(bmText, false);
									break;
								}
							} catch (Exception ex) {
								Log.i("Photos to Collage", ex.getMessage());
							}
						}

						// No sticker was in edit mode, so the text becomes a new sticker.
						if (!isEdit) addText(bmText);
					}
					rltext.setVisibility(View.GONE);
					kindEdit = 0;
					toolbarTitle.setText(getResources().getString(R.string.editphoto));
					clickable(true);
					closeKeyboard();
				} else if (kindEdit == 2) {
					rlcamera.setVisibility(View.GONE);
					kindEdit = 0;
					toolbarTitle.setText(getResources().getString(R.string.editphoto));
					clickable(true);
				}
			}
		});
	}

	// The system back key mirrors the toolbar back button. With no panel open and an ad loaded, it
	// shows the ad and returns true. With a panel open, it closes the panel and returns false
	// without passing the key to super.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (kindEdit == 0) {
				isNext = false;
				if (mInterstitialAd != null) {
					mInterstitialAd.show(EditActivity.this);
					return true;
				}
				// With no ad loaded, finish is called and the key still goes on to super below.
				finish();
			} else if (kindEdit == 1) {
				resetEditSticker();
				kindEdit = 0;
				rltext.setVisibility(View.GONE);
				toolbarTitle.setText(getResources().getString(R.string.editphoto));
				clickable(true);
				return false;
			} else if (kindEdit == 2) {
				kindEdit = 0;
				rlcamera.setVisibility(View.GONE);
				clickable(true);
				return false;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	// The toolbar title uses the app's main font asset named by Util.FONT_MAIN.
	private void setupAppBar() {
		toolbarTitle = findViewById(R.id.toolbar_title);

		Typeface type = Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);
		toolbarTitle.setTypeface(type);
	}

	// Checks the storage permission for the API level (READ_MEDIA_IMAGES from API 33,
	// WRITE_EXTERNAL_STORAGE before) and saves at once when it is granted. Otherwise KIND_REQUEST
	// 3 makes onRequestPermissionsResult start the save once the user grants it. Exceptions are
	// only logged.
	private void clickSave() {
		try {
			Util.KIND_REQUEST = 3;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (ActivityCompat.checkSelfPermission(EditActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
					requestPermission(Manifest.permission.READ_MEDIA_IMAGES,
							getString(R.string.permission_write_storage_rationale),
							102);
				} else {
					new saveAndGo().execute();
				}
			} else {
				if (ActivityCompat.checkSelfPermission(EditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
							getString(R.string.permission_write_storage_rationale),
							102);
				} else {
					new saveAndGo().execute();
				}
			}
		} catch (Exception ex) {
			Log.i("Photos to Collage", ex.getMessage());
		}
	}

	// Captures rlphoto, including the grid, frame and stickers drawn inside it, into a JPEG at
	// quality 100 in the folder from pathtoSave. It returns the file's absolute path, or "" when
	// any step throws, and saveAndGo treats "" as failure.
	@SuppressLint("SimpleDateFormat")
	private String savePhoto() {
		String path = "";
		rlphoto.setDrawingCacheEnabled(true);
		rlphoto.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bitmap = rlphoto.getDrawingCache();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String date = dateFormat.format(new Date());
		// The file name is the date as yyyyMMdd followed directly by the current epoch
		// milliseconds and ".jpg", so file names sort in the order they were saved.
		String photoCode = date + System.currentTimeMillis();
		String fileName = photoCode + ".jpg";
		File mFileTemp = new File(pathtoSave());
		// mkdirs also creates any missing parent folders of the album path.
		if (!mFileTemp.exists()) mFileTemp.mkdirs();
		try {
			// The JPEG is compressed into memory first and then written in one call.
			// try-with-resources closes the stream even if the write throws.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			File f = new File(mFileTemp.getAbsolutePath() + File.separator + fileName);
			f.createNewFile();
			try (FileOutputStream fo = new FileOutputStream(f)) {
				fo.write(bytes.toByteArray());
				fo.flush();
			}
			path = mFileTemp.getAbsolutePath() + File.separator + fileName;
			// Below Android Q the file is registered with MediaStore by its path so gallery apps
			// list it. From Q on, the file is written to an app-specific folder and is not
			// registered.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				try {
					addImageGallery(path);
				} catch (Exception ex) {
					Log.i("Photos to Collage", ex.getMessage());
				}
			}
		} catch (Exception ex) {
			Log.i("Photos to Collage", ex.getMessage());
		} finally {
			// The drawing cache is turned off on every path, after the capture has already been
			// compressed.
			rlphoto.setDrawingCacheEnabled(false);
		}

		return path;
	}

	// Inserts a MediaStore row that points at the file through the DATA column, with MIME type
	// image/jpeg.
	private void addImageGallery(String filePath) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, filePath);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	// Chooses the album folder by API level and storage state. From Q on, it uses the app-specific
	// external files folder plus Util.ALBUM when external storage is mounted, or the internal
	// files folder otherwise. Before Q, it uses Pictures/ALBUM on shared external storage, the
	// storage root plus ALBUM if building that path throws, or the internal files folder when
	// storage isn't mounted.
	private String pathtoSave() {
		String state = Environment.getExternalStorageState();
		String result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			//Android Q compliant
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				result = getExternalFilesDir(null).getAbsolutePath() + File.separator + Util.ALBUM;
			} else {
				result = getFilesDir() + File.separator + Util.ALBUM;
			}
		} else {
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				try {
					result = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + Util.ALBUM;
				} catch (Exception ex) {
					result = Environment.getExternalStorageDirectory() + File.separator + Util.ALBUM;
				}
			} else {
				result = getFilesDir() + File.separator + Util.ALBUM;
			}
		}

		return result;
	}

    // Every permission request here uses code 102. On a grant, Util.KIND_REQUEST, set just before
    // the request, picks the action to run: 1 gallery, 2 camera, 3 save. A denial does nothing,
    // and other request codes go to super.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted: open gallery, camera or save
            	if (Util.KIND_REQUEST == 1) {
					EasyImage.openGallery(EditActivity.this, 0);
            	} else if (Util.KIND_REQUEST == 2) {
            		EasyImage.openCameraForImage(EditActivity.this, 0);
            	} else if (Util.KIND_REQUEST == 3) {
            		new saveAndGo().execute();
            	}
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	// frame_00000 is the no-frame entry and clears the overlay. Any other name has "thumb_"
	// removed to load the full frame asset, bounded to 1440x1440, into ivframe; for example
	// frames/thumb_frame_00003 becomes frames/frame_00003.
	private void addFrame(String name) {
		if (name.contains("frame_00000")) {
			ivframe.setImageBitmap(null);
		} else {
			ivframe.setImageBitmap(BitmapLoader.loadFromAsset(this, new int[] { 1440, 1440 }, name.replace(
					"thumb_", "")));
		}
	}

	// Recycles the bitmap behind the current tiled background before replacing it; the instanceof
	// check skips the plain color backgrounds the layouts set. It then loads the asset bounded to
	// 300x300 and repeats it in both directions across rlgrid.
	private void addPattern(String name) {
		if (rlgrid.getBackground() != null) {
			Drawable drawable = rlgrid.getBackground();
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapLoader.loadFromAsset(this,
				new int[] { 300, 300 }, name));
		bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
		bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
		rlgrid.setBackground(bitmapDrawable);
	}

	// Adds a quote sticker: a StickerView created with true as its flag, spread over rlphoto and
	// aligned top and bottom to R.id.image. Its bitmap is the full asset ("thumb_" removed,
	// bounded to 720x720) scaled so its longer side is half the screen width. With widthScreen
	// 1080, a 720x360 image becomes 540x(540*360/720) = 540x270. The tag keeps the thumbnail name.
	private void addABC(String name) {
		StickerView stickerView = new StickerView(this, true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
		// The sticker is added as the last child of rlphoto, so it draws above earlier stickers
		// and is hit-tested first in dispatchTouchEvent.
		rlphoto.addView(stickerView, params);
		Bitmap bitmap = BitmapLoader.loadFromAsset(this, new int[] { 720, 720 }, name.replace(
				"thumb_", ""));

		//Resize Bitmap according to the Width/Height
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			bitmap = BitmapProcessing.resizeBitmap(bitmap, widthScreen / 2,
					widthScreen / 2 * bitmap.getHeight() / bitmap.getWidth());
		} else {
			bitmap = BitmapProcessing.resizeBitmap(bitmap, widthScreen / 2 * bitmap.getWidth()
					/ bitmap.getHeight(), widthScreen / 2);
		}
		stickerView.setWaterMark(bitmap, true);
		stickerView.setTag(name);
	}

	// Works like addABC, but with false as the StickerView flag and the asset bounded to 512x512;
	// both sticker and snap names come here. With widthScreen 1080, a portrait 256x512 image
	// becomes (540*256/512)x540 = 270x540.
	private void addSnap(String name) {
		StickerView stickerView = new StickerView(this, false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
		rlphoto.addView(stickerView, params);
		Bitmap bitmap = BitmapLoader.loadFromAsset(this, new int[] { 512, 512 }, name.replace(
				"thumb_", ""));

		//Resize Bitmap according to the Width/Height
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			bitmap = BitmapProcessing.resizeBitmap(bitmap, widthScreen / 2, widthScreen / 2
					* bitmap.getHeight() / bitmap.getWidth());
		} else {
			bitmap = BitmapProcessing.resizeBitmap(bitmap, widthScreen / 2 * bitmap.getWidth()
					/ bitmap.getHeight(), widthScreen / 2);
		}
		stickerView.setWaterMark(bitmap, true);
		stickerView.setTag(name);
	}

	// "effect_00001" is the no-effect entry and restores the plain cell bitmaps. Any other
	// thumbnail becomes its lookup asset by dropping "thumb_" and replacing "jpg" with "png", so
	// "effects/thumb_effect_00004.jpg" becomes "effects/effect_00004.png".
	private void addEffect(String name) {
		if (name.contains("effect_00001")) {
			applyEffect(null);
		} else {
			applyEffect(BitmapLoader.loadFromAsset(this, new int[] { 512, 512 }, name
					.replace("thumb_", "").replace("jpg", "png")));
		}
	}

	// Applies one lookup bitmap to every cell in use, always starting from the unfiltered bm1 to
	// bm4, so a second effect replaces the first instead of stacking on it; null restores the
	// unfiltered bitmaps. Cells whose bitmap is null, such as cells 3 and 4 in the two-cell
	// layouts, are skipped.
	private void applyEffect(Bitmap lookup) {
		// Only after a lookup result has been set (isNoneEffect true) is the bitmap behind each
		// used cell's first child background recycled, and only when that background is a
		// BitmapDrawable.
		if (bm1 != null && isNoneEffect && (flayout1.getChildCount() != 0)) {
			Drawable drawable = flayout1.getChildAt(0).getBackground();
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
		if (bm2 != null && isNoneEffect && (flayout2.getChildCount() != 0)) {
			Drawable drawable = flayout2.getChildAt(0).getBackground();
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
		if (bm3 != null && isNoneEffect && (flayout3.getChildCount() != 0)) {
			Drawable drawable = flayout3.getChildAt(0).getBackground();
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
		if (bm4 != null && isNoneEffect && (flayout4.getChildCount() != 0)) {
			Drawable drawable = flayout4.getChildAt(0).getBackground();
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
		if (lookup == null) {
			isNoneEffect = false;
			if (bm1 != null) {
				((PhotoView) flayout1.getChildAt(0)).setImage(bm1);
			}
			if (bm2 != null) {
				((PhotoView) flayout2.getChildAt(0)).setImage(bm2);
			}
			if (bm3 != null) {
				((PhotoView) flayout3.getChildAt(0)).setImage(bm3);
			}
			if (bm4 != null) {
				((PhotoView) flayout4.getChildAt(0)).setImage(bm4);
			}
		} else {
			isNoneEffect = true;
			if (bm1 != null) {
				((PhotoView) flayout1.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm1,
						lookup));
			}
			if (bm2 != null) {
				((PhotoView) flayout2.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm2,
						lookup));
			}
			if (bm3 != null) {
				((PhotoView) flayout3.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm3,
						lookup));
			}
			if (bm4 != null) {
				((PhotoView) flayout4.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm4,
						lookup));
			}
		}
	}

	// Like applyEffect, but picks a separate random effect for each used cell, and each cell loads
	// its own lookup asset. random.nextInt(25) + 1 gives indexes 1 to 25, so listEffect needs at
	// least 26 entries and index 0 is never picked.
	private void setRandomEffect() {
		if (bm1 != null && isNoneEffect && (flayout1.getChildCount() != 0)) {
			Drawable drawable = flayout1.getChildAt(0).getBackground();
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
		if (bm2 != null && isNoneEffect && (flayout2.getChildCount() != 0)) {
			Drawable drawable = flayout2.getChildAt(0).getBackground();
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
		if (bm3 != null && isNoneEffect && (flayout3.getChildCount() != 0)) {
			Drawable drawable = flayout3.getChildAt(0).getBackground();
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
		if (bm4 != null && isNoneEffect && (flayout4.getChildCount() != 0)) {
			Drawable drawable = flayout4.getChildAt(0).getBackground();
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}

		isNoneEffect = true;
		if (bm1 != null) {
			((PhotoView) flayout1.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm1,
					BitmapLoader.loadFromAsset(this, new int[] { 512, 512 }, listEffect.get(random
							.nextInt(25) + 1).replace("thumb_", "").replace("jpg", "png"))));
		}
		if (bm2 != null) {
			((PhotoView) flayout2.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm2,
					BitmapLoader.loadFromAsset(this, new int[] { 512, 512 }, listEffect.get(random
							.nextInt(25) + 1).replace("thumb_", "").replace("jpg", "png"))));
		}
		if (bm3 != null) {
			((PhotoView) flayout3.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm3,
					BitmapLoader.loadFromAsset(this, new int[] { 512, 512 }, listEffect.get(random
							.nextInt(25) + 1).replace("thumb_", "").replace("jpg", "png"))));
		}
		if (bm4 != null) {
			((PhotoView) flayout4.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm4,
					BitmapLoader.loadFromAsset(this, new int[] { 512, 512 }, listEffect.get(random
							.nextInt(25) + 1).replace("thumb_", "").replace("jpg", "png"))));
		}
	}

	// Places the rendered text bitmap over rlphoto as a new StickerView tagged "text". It stores
	// the panel's color, font, text, alignment and circle settings on the sticker, so
	// dispatchTouchEvent can load them back into the panel when the sticker is reopened.
	private void addText(Bitmap bitmap) {
		StickerView stickerView = new StickerView(this, true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
		rlphoto.addView(stickerView, params);

		stickerView.setWaterMark(bitmap, true);
		stickerView.setTag("text");
		stickerView.setColor(colorsample);
		stickerView.setFont(fontsample);
		stickerView.setText(textsample);
		stickerView.setAlign((Integer) ivalign.getTag());
		stickerView.setCircle((Integer) ivcircle.getTag());
	}

	// Rebuilds the grid for a newly chosen mirror; choosing the mirror already shown, as recorded
	// in icmirror's tag, does nothing. The old cell backgrounds and bm1 to bm4 are recycled and
	// the cell references cleared before the matching loadLayout runs, so the new layout starts
	// with null bitmaps for cells it doesn't use.
	private void changeMirror(String name) {
		if (!icmirror.getTag().toString().equals(name)) {
			// Unlike in applyEffect, recycling the backgrounds here doesn't depend on
			// isNoneEffect.
			if (bm1 != null && flayout1.getChildCount() != 0) {
				Drawable drawable = flayout1.getChildAt(0).getBackground();
				if (drawable instanceof BitmapDrawable) {
					((BitmapDrawable) drawable).getBitmap().recycle();
				}
			}

			if (bm2 != null && flayout2.getChildCount() != 0) {
				Drawable drawable = flayout2.getChildAt(0).getBackground();
				if (drawable instanceof BitmapDrawable) {
					((BitmapDrawable) drawable).getBitmap().recycle();
				}
			}

			if (bm3 != null && flayout3.getChildCount() != 0) {
				Drawable drawable = flayout3.getChildAt(0).getBackground();
				if (drawable instanceof BitmapDrawable) {
					((BitmapDrawable) drawable).getBitmap().recycle();
				}
			}

			if (bm4 != null && flayout4.getChildCount() != 0) {
				Drawable drawable = flayout4.getChildAt(0).getBackground();
				if (drawable instanceof BitmapDrawable) {
					((BitmapDrawable) drawable).getBitmap().recycle();
				}
			}

			// removeAllViews drops every cell, and the chosen loadLayout adds its own.
			rlgrid.removeAllViews();
			flayout1 = null;
			flayout2 = null;
			flayout3 = null;
			flayout4 = null;

			if (bm1 != null) {
				bm1.recycle();
				bm1 = null;
			}
			if (bm2 != null) {
				bm2.recycle();
				bm2 = null;
			}
			if (bm3 != null) {
				bm3.recycle();
				bm3 = null;
			}
			if (bm4 != null) {
				bm4.recycle();
				bm4 = null;
			}

			// The layout is picked by the five-digit number in the name, tested in order from
			// 00001 to 00014. A name matching none leaves rlgrid empty, while the tag below is
			// still updated.
			if (name.contains("00001")) {
				loadLayout1();
			} else if (name.contains("00002")) {
				loadLayout2();
			} else if (name.contains("00003")) {
				loadLayout3();
			} else if (name.contains("00004")) {
				loadLayout4();
			} else if (name.contains("00005")) {
				loadLayout5();
			} else if (name.contains("00006")) {
				loadLayout6();
			} else if (name.contains("00007")) {
				loadLayout7();
			} else if (name.contains("00008")) {
				loadLayout8();
			} else if (name.contains("00009")) {
				loadLayout9();
			} else if (name.contains("00010")) {
				loadLayout10();
			} else if (name.contains("00011")) {
				loadLayout11();
			} else if (name.contains("00012")) {
				loadLayout12();
			} else if (name.contains("00013")) {
				loadLayout13();
			} else if (name.contains("00014")) {
				loadLayout14();
			}
			// The rebuilt cells show unfiltered bitmaps, so the effect flag is cleared.
			isNoneEffect = false;
			
			icmirror.setTag(name);
		}
	}

	// Focusable serves as the selected flag for stickers: dispatchTouchEvent honours a sticker's
	// handles only while it is focusable, and this clears the selection on all of them.
	private void resetStickersFocus() {
		for (int i = 0; i < rlphoto.getChildCount(); i++) {
			try {
				if (rlphoto.getChildAt(i) instanceof StickerView) {
					rlphoto.getChildAt(i).setFocusable(false);
				}
			} catch (Exception ex) {
				Log.i("Photos to Collage", ex.getMessage());
			}
		}
	}

	// Clears the edit flag on every sticker, so none stays marked as the target of the text panel.
	private void resetEditSticker() {
		for (int i = 0; i < rlphoto.getChildCount(); i++) {
			try {
				if (rlphoto.getChildAt(i) instanceof StickerView) {
					((StickerView) rlphoto.getChildAt(i)).setEdit(false);
				}
			} catch (Exception ex) {
				Log.i("Photos to Collage", ex.getMessage());
			}
		}
	}

	// Hit-tests stickers before the normal dispatch, and only while no panel is open. On
	// ACTION_DOWN it walks rlphoto's children from last to first, so the sticker drawn on top is
	// tested first, and stops at the first sticker whose part is hit. On ACTION_UP it clears the
	// selection when the down hit nothing. The event then goes on to super, so the StickerView
	// still receives it.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				checkTouch = false;
				// Event coordinates are shifted by rlphoto's offsets from Util.getRelativeLeft and
				// Util.getRelativeTop before they are compared with the stickers' areas.
				int x = (int) event.getX() - Util.getRelativeLeft(rlphoto);
				int y = (int) event.getY() - Util.getRelativeTop(rlphoto);
				for (int i = rlphoto.getChildCount() - 1; i >= 0; i--) {
					try {
						if (rlphoto.getChildAt(i) instanceof StickerView) {
							StickerView sv = (StickerView) rlphoto.getChildAt(i);
							// The delete, controller and flip areas count only on the selected
							// (focusable) sticker, and here a hit only marks the touch as used.
							if (sv.isInDelete(x, y) && sv.isFocusable()) {
								checkTouch = true;
								break;
							} else if (sv.isInController(x, y) && sv.isFocusable()) {
								checkTouch = true;
								break;
							} else if (sv.isInEdit(x, y) && sv.isFocusable()) {
								checkTouch = true;
								if (sv.getText().equals("")) {
									colorAdapter2 = new ColorAdapter2(listColor, EditActivity.this, rvselect.getHeight());
									rvselect.setAdapter(colorAdapter2);
									colorAdapter2.setOnItemClickListener(new ColorAdapter2.OnRecyclerViewItemClickListener() {
										@Override
										public void onItemClick(View view, String color) {
											// A picked color goes to the first sticker that is
											// selected and reports isDrawedit. Exceptions from
											// single children are ignored.
											for (int i = 0; i < rlphoto.getChildCount(); i++) {
												try {
													if (rlphoto.getChildAt(i) instanceof StickerView && ((StickerView) rlphoto.getChildAt(i)).isFocusable() && ((StickerView) rlphoto.getChildAt(i)).isDrawedit()) {
														((StickerView) rlphoto.getChildAt(i)).changeColor(Color.parseColor(color));
														break;
													}
												} catch (Exception ex) {
												}
											}
										}
									});
								} else {
									toolbarTitle.setText(getResources().getString(R.string.edittext));
									kindEdit = 1;
									// Marking the sticker as edited makes the done button update
									// it instead of adding a new one.
									sv.setEdit(true);
									rltext.setVisibility(View.VISIBLE);
									rvtext.setVisibility(View.GONE);
									edtext.setVisibility(View.VISIBLE);
									// The panel's alignment and circle tags are restored from the
									// sticker, and the icons and preview are redrawn to match.
									// These use the same numbers as setAlignText and
									// setCircleText: 1 centre, 2 left, 3 right, and 0 or 1 for the
									// outline.
									ivalign.setTag(sv.getAlign());
									edtext.requestFocus();
									if (ivalign.getTag().equals(1)) {
										afltext.setGravity(Gravity.CENTER);
										ivalign.setImageResource(R.drawable.iccentertextalignment);
									} else if (ivalign.getTag().equals(2)) {
										afltext.setGravity(Gravity.LEFT);
										ivalign.setImageResource(R.drawable.icalignleft);
									} else if (ivalign.getTag().equals(3)) {
										afltext.setGravity(Gravity.RIGHT);
										ivalign.setImageResource(R.drawable.icalignright);
									}
									ivcircle.setTag(sv.getCircle());
									if (ivcircle.getTag().equals(0)) {
										ivcircle.setImageResource(R.drawable.iccircle);
										afltext.setShadowLayer(0F, 0, 0, Color.WHITE);
									} else if (ivcircle.getTag().equals(1)) {
										ivcircle.setImageResource(R.drawable.iccirclepressed);

										afltext.setShadowLayer(1.6f, 4, 4, Color.WHITE);
									}
									loadSampleText(sv.getColor(), sv.getFont(), sv.getText());
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
								}
								break;
							} else if (sv.isInFlip(x, y) && sv.isFocusable()) {
								checkTouch = true;
								break;
							} else if (sv.getContentRect().contains(x, y)){
								// A tap on the sticker body selects it: all other stickers lose
								// focus and this one is brought to front, which makes it the last
								// child and the first one tested next time.
								checkTouch = true;
								if (!sv.isFocusable()) {
									resetStickersFocus();
									sv.setFocusable(true);
									sv.bringToFront();
								}

								// Double tap on a text sticker opens it for editing
								if (firstTouch && System.currentTimeMillis() - timetouch <= 300) {
									// A second tap within 300 ms counts as a double tap and clears
									// the pending flag. For example, taps at t and t+250 ms open a
									// text sticker for editing, while a tap at t+400 ms starts a
									// new wait.
									firstTouch = false;

									if (!sv.getText().equals("")) {
										toolbarTitle.setText(getResources().getString(R.string.edittext));
										kindEdit = 1;
										sv.setEdit(true);
										rltext.setVisibility(View.VISIBLE);
										rvtext.setVisibility(View.GONE);
										edtext.setVisibility(View.VISIBLE);
										ivalign.setTag(sv.getAlign());
										edtext.requestFocus();
										if (ivalign.getTag().equals(1)) {
											afltext.setGravity(Gravity.CENTER);
											ivalign.setImageResource(R.drawable.iccentertextalignment);
										} else if (ivalign.getTag().equals(2)) {
											afltext.setGravity(Gravity.LEFT);
											ivalign.setImageResource(R.drawable.icalignleft);
										} else if (ivalign.getTag().equals(3)) {
											afltext.setGravity(Gravity.RIGHT);
											ivalign.setImageResource(R.drawable.icalignright);
										}
										ivcircle.setTag(sv.getCircle());
										if (ivcircle.getTag().equals(0)) {
											ivcircle.setImageResource(R.drawable.iccircle);
											afltext.setShadowLayer(0F, 0, 0, Color.WHITE);
										} else if (ivcircle.getTag().equals(1)) {
											ivcircle.setImageResource(R.drawable.iccirclepressed);

											afltext.setShadowLayer(1.6f, 4, 4, Color.WHITE);
										}
										loadSampleText(sv.getColor(), sv.getFont(), sv.getText());
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
									}

									break;
								} else {
									// First tap: remember its time and wait for a second one.
									firstTouch = true;
									timetouch = System.currentTimeMillis();
								}
								break;
							}
						}
					} catch (Exception ex) {
						Log.i("Photos to Collage", ex.getMessage());
					}
				}
			}

			// When the down hit no sticker, the selection is cleared. The exception is while the
			// color strip is showing and the touch ends inside rvselect's row, so choosing a color
			// keeps the sticker selected.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Rect rect = new Rect(0, rvselect.getTop(), widthScreen,
						rvselect.getTop() + rvselect.getHeight());
				if (!checkTouch) {
					if (rvselect.getAdapter() == colorAdapter2) {
						if (!rect.contains((int) event.getX(), (int) event.getY())) {
							resetStickersFocus();
						}
					} else {
						resetStickersFocus();
					}
				}
			}
		}
		// Exceptions thrown by the normal dispatch are swallowed, and the event is reported as not
		// handled.
		try {
			return super.dispatchTouchEvent(event);
		} catch (Exception ex) {
			return false;
		}
	}

	// Lists the frames asset folder and keeps only thumbnail files (names containing "thumb_"),
	// prefixed with the folder so they work as asset paths. It then shows them in rvselect with
	// setClick routing. A null listing returns early and leaves the strip as it was.
	private void loadFrame() {
		AssetManager assetManager = getAssets();

		try {
			listItem = assetManager.list("frames");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listItem == null) return;

		List<String> asset = new ArrayList<>();
		for (String item : listItem) {
			if (item.contains("thumb_")) {
				asset.add("frames/"+item);
			}
		}
		listItem = asset.toArray(new String[asset.size()]);
		galleryAdapter = new GalleryAdapter(listItem, this);
		rvselect.setAdapter(galleryAdapter);
		setClick();
	}

	// Unlike the other loaders, this one lists every file in mirrors without a thumb_ filter and
	// passes them to an EffectAdapter with 0 as its last argument.
	private void loadMirror() {
		AssetManager assetManager = getAssets();

		try {
			listItem = assetManager.list("mirrors");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listItem == null) return;

		for (int i = 0; i < listItem.length; i++) {
			listItem[i] = "mirrors/" + listItem[i];
		}
		effectAdapter = new EffectAdapter(listItem,this, 0);
		rvselect.setAdapter(effectAdapter);
		effectClick();
	}

	// Works like loadFrame, for the texts folder, whose entries setClick routes to addABC.
	private void loadABC() {
		AssetManager assetManager = getAssets();

		try {
			listItem = assetManager.list("texts");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listItem == null) return;

		List<String> asset = new ArrayList<>();
		for (String item : listItem) {
			if (item.contains("thumb_")) {
				asset.add("texts/"+item);
			}
		}
		listItem = asset.toArray(new String[asset.size()]);
		galleryAdapter = new GalleryAdapter(listItem, this);
		rvselect.setAdapter(galleryAdapter);
		setClick();
	}

	// Works like loadFrame, for the stickers folder, whose entries setClick routes to addSnap.
	private void loadSticker() {
		AssetManager assetManager = getAssets();

		try {
			listItem = assetManager.list("stickers");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listItem == null) return;

		List<String> asset = new ArrayList<>();
		for (String item : listItem) {
			if (item.contains("thumb_")) {
				asset.add("stickers/" + item);
			}
		}
		listItem = asset.toArray(new String[asset.size()]);
		galleryAdapter = new GalleryAdapter(listItem,this);
		rvselect.setAdapter(galleryAdapter);
		setClick();
	}

	// Shows the effect thumbnails collected in onCreate and passes rvselect's current height to
	// the adapter. It needs listEffect to have been built by loadListEffect.
	private void loadEffect() {
		listItem = listEffect.toArray(new String[listEffect.size()]);
		effectAdapter = new EffectAdapter(listItem,this, rvselect.getHeight());
		rvselect.setAdapter(effectAdapter);
		effectClick();
	}

	// Collects the effect thumbnails once as "effects/" paths. The thumb_ filter leaves out the
	// full lookup images in the same folder, which addEffect reaches later by renaming.
	private void loadListEffect() {
		AssetManager assetManager = getAssets();

		try {
			listItem = assetManager.list("effects");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listItem == null) return;

		listEffect = new ArrayList<>();
		for (String item : listItem) {
			if (item.contains("thumb_")) {
				listEffect.add("effects/"+item);
			}
		}
	}

	// Lists every file in fonts as an asset path and shows them in rvtext; a tap changes only the
	// preview's font.
	private void loadFont() {
		AssetManager assetManager = getAssets();

		try {
			listfont = assetManager.list("fonts");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listfont == null) return;

		for (int i = 0; i < listfont.length; i++) {
			listfont[i] = "fonts/" + listfont[i];
		}
		FontAdapter fa = new FontAdapter(listfont, this);
		rvtext.setAdapter(fa);
		
		fa.setOnItemClickListener(new FontAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, String font) {
				loadSampleText("", font, "");
			}
		});
	}

	// Applies the non-empty arguments to the preview and to the shared samples; an empty string
	// keeps the current value. For example, ("#FF0000", "", "") recolours the preview and sets
	// colorsample, leaving font and text alone. New text also goes into the input field, whose
	// text watcher copies it back into the preview.
	private void loadSampleText(String color, String font, String text) {
		if (!text.equals("")) {
			afltext.setText(text);
			edtext.setText(text);
			textsample = text;
		}
		if (!color.equals("")) {
			afltext.setTextColor(Color.parseColor(color));
			colorsample = color;
		}
		if (!font.equals("")) {
			afltext.setTypeface(Typeface.createFromAsset(getAssets(), font));
			fontsample = font;
		}
	}

	// Hides the keyboard using the focused view's window token. When nothing has focus, edtext is
	// focused first so that a token is available.
	private void closeKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else {
			edtext.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) edtext
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(
						edtext.getWindowToken(), 0);
			}
		}
	}

	// Enables or disables the mirror, frame, effect, sticker, text and quote icons and the photo
	// tap while a panel is open.
	private void clickable(boolean value) {
		icmirror.setClickable(value);
		icframe.setClickable(value);
		iceffect.setClickable(value);
		icsticker.setClickable(value);
		ictext.setClickable(value);
		icabc.setClickable(value);
		rlphoto.setClickable(value);
	}

	/*
	 * Mirror effect
	 */
	public void loadLayout1() {
		// Makes two side-by-side cells, each half of rlgrid's width and its full height. Each
		// PhotoView is scaled to the cell height and centred horizontally by a negative x offset.
		// With rlgrid 1080x1080 and a 1080x720 photo, width1 = 1080*1080/720 = 1620 and border1 =
		// (1620-540)/2 = 540, so the view sits at x = -540 and its middle 540 pixels show.
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
		rl2.leftMargin = rlgrid.getWidth() / 2;
		rl2.topMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(rl2);
		rlgrid.addView(flayout2);

		// Both views come from ComponentFactory.create(0, this) and are linked to each other
		// through setListener. The side-by-side layouts pass mode 1 together with the horizontal
		// offset border1.
		final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
		final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);

		int width1 = rlgrid.getHeight() * bm1.getWidth() / bm1.getHeight();
		int border1 = (width1 - rlgrid.getWidth() / 2) / 2;
		photoview1.setListener(this, 1, border1, photoview2, null, null);
		photoview1.setImage(bm1);
		photoview1.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight()));
		flayout1.removeAllViews();
		flayout1.addView(photoview1);
		photoview1.setXY(-border1, 0);
		photoview1.setTag("1");

		// The right cell shows flip(bm1, true, false), while bm1 stays the unflipped copy of the
		// original.
		bm2 = BitmapProcessing.flip(bm1, true, false);

		photoview2.setListener(this, 1, border1, photoview1, null, null);
		photoview2.setImage(bm2);
		photoview2.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight()));
		flayout2.removeAllViews();
		flayout2.addView(photoview2);
		photoview2.setXY(-border1, 0);
		photoview2.setTag("2");
	}

	// The same two side-by-side cells as loadLayout1, but bm1 is first passed through flip(...,
	// true, false), and the right cell gets that same flip applied to the result.
	public void loadLayout2() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
		rl2.leftMargin = rlgrid.getWidth() / 2;
		rl2.topMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(rl2);
		rlgrid.addView(flayout2);

		final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
		final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		bm1 = BitmapProcessing.flip(bm1, true, false);

		int width1 = rlgrid.getHeight() * bm1.getWidth() / bm1.getHeight();
		int border1 = (width1 - rlgrid.getWidth() / 2) / 2;
		photoview1.setListener(this, 1, border1, photoview2, null, null);
		photoview1.setImage(bm1);
		photoview1.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight()));
		flayout1.removeAllViews();
		flayout1.addView(photoview1);
		photoview1.setXY(-border1, 0);
		photoview1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, true, false);

		photoview2.setListener(this, 1, border1, photoview1, null, null);
		photoview2.setImage(bm2);
		photoview2.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight()));
		flayout2.removeAllViews();
		flayout2.addView(photoview2);
		photoview2.setXY(-border1, 0);
		photoview2.setTag("2");
	}

	// The same as loadLayout1, except the right cell uses flip(bm1, true, true).
	public void loadLayout3() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
		rl2.leftMargin = rlgrid.getWidth() / 2;
		rl2.topMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(rl2);
		rlgrid.addView(flayout2);

		final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
		final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);

		int width1 = rlgrid.getHeight() * bm1.getWidth() / bm1.getHeight();
		int border1 = (width1 - rlgrid.getWidth() / 2) / 2;
		photoview1.setListener(this, 1, border1, photoview2, null, null);
		photoview1.setImage(bm1);
		photoview1.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight()));
		flayout1.removeAllViews();
		flayout1.addView(photoview1);
		photoview1.setXY(-border1, 0);
		photoview1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, true, true);

		photoview2.setListener(this, 1, border1, photoview1, null, null);
		photoview2.setImage(bm2);
		photoview2.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight()));
		flayout2.removeAllViews();
		flayout2.addView(photoview2);
		photoview2.setXY(-border1, 0);
		photoview2.setTag("2");
	}

	// The left cell matches loadLayout2, and the right cell is flip(bm1, true, true) of that
	// flipped bm1.
	public void loadLayout4() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
		rl2.leftMargin = rlgrid.getWidth() / 2;
		rl2.topMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(rl2);
		rlgrid.addView(flayout2);

		final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
		final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		bm1 = BitmapProcessing.flip(bm1, true, false);
		
		int width1 = rlgrid.getHeight() * bm1.getWidth() / bm1.getHeight();
		int border1 = (width1 - rlgrid.getWidth() / 2) / 2;
		photoview1.setListener(this, 1, border1, photoview2, null, null);
		photoview1.setImage(bm1);
		photoview1.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight()));
		flayout1.removeAllViews();
		flayout1.addView(photoview1);
		photoview1.setXY(-border1, 0);
		photoview1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, true, true);

		photoview2.setListener(this, 1, border1, photoview1, null, null);
		photoview2.setImage(bm2);
		photoview2.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight()));
		flayout2.removeAllViews();
		flayout2.addView(photoview2);
		photoview2.setXY(-border1, 0);
		photoview2.setTag("2");
	}

	// Two side-by-side cells that both show an unflipped copy of the original. Each view passes
	// the other as the fifth argument of setListener instead of the fourth, and the right view is
	// tagged "4".
	public void loadLayout5() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
		rl2.leftMargin = rlgrid.getWidth() / 2;
		rl2.topMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(rl2);
		rlgrid.addView(flayout2);

		final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
		final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
		
		bm1 = BitmapProcessing.createBitmap(bmOriginal);

		int width1 = rlgrid.getHeight() * bm1.getWidth() / bm1.getHeight();
		int border1 = (width1 - rlgrid.getWidth() / 2) / 2;
		photoview1.setListener(this, 1, border1, null, photoview2, null);
		photoview1.setImage(bm1);
		photoview1.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight()));
		flayout1.removeAllViews();
		flayout1.addView(photoview1);
		photoview1.setXY(-border1, 0);
		photoview1.setTag("1");

		bm2 = BitmapProcessing.createBitmap(bmOriginal);

		photoview2.setListener(this, 1, border1, null, photoview1, null);
		photoview2.setImage(bm2);
		photoview2.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight()));
		flayout2.removeAllViews();
		flayout2.addView(photoview2);
		photoview2.setXY(-border1, 0);
		photoview2.setTag("4");
	}

	// Makes two stacked cells, each rlgrid's full width and half its height, with the views scaled
	// to the width and centred vertically. With rlgrid 1080x1080 and a 1080x720 photo, height1 =
	// 1080*720/1080 = 720 and border1 = (720-540)/2 = 90, so each view sits at y = -90.
	public void loadLayout6() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
		rl2.topMargin = rlgrid.getHeight() / 2;
		rl2.leftMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(rl2);
		rlgrid.addView(flayout2);

		final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
		final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);

		int height1 = rlgrid.getWidth() * bm1.getHeight() / bm1.getWidth();
		int border1 = (height1 - rlgrid.getHeight() / 2) / 2;
		// The stacked layouts pass mode 2 together with the vertical offset.
		photoview1.setListener(this, 2, border1, photoview2, null, null);
		photoview1.setImage(bm1);
		photoview1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), height1));
		flayout1.removeAllViews();
		flayout1.addView(photoview1);
		photoview1.setXY(0, -border1);
		photoview1.setTag("1");

		// The bottom cell uses flip(bm1, false, true).
		bm2 = BitmapProcessing.flip(bm1, false, true);

		photoview2.setListener(this, 2, border1, photoview1, null, null);
		photoview2.setImage(bm2);
		photoview2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), height1));
		flayout2.removeAllViews();
		flayout2.addView(photoview2);
		photoview2.setXY(0, -border1);
		photoview2.setTag("2");
	}

	// Stacked like loadLayout6, but bm1 is first passed through flip(..., false, true), and the
	// bottom cell gets that same flip of the result.
	public void loadLayout7() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
		rl2.topMargin = rlgrid.getHeight() / 2;
		rl2.leftMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(rl2);
		rlgrid.addView(flayout2);

		final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
		final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		bm1 = BitmapProcessing.flip(bm1, false, true);

		int height1 = rlgrid.getWidth() * bm1.getHeight() / bm1.getWidth();
		int border1 = (height1 - rlgrid.getHeight() / 2) / 2;
		photoview1.setListener(this, 2, border1, photoview2, null, null);
		photoview1.setImage(bm1);
		photoview1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), height1));
		flayout1.removeAllViews();
		flayout1.addView(photoview1);
		photoview1.setXY(0, -border1);
		photoview1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, false, true);

		photoview2.setListener(this, 2, border1, photoview1, null, null);
		photoview2.setImage(bm2);
		photoview2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), height1));
		flayout2.removeAllViews();
		flayout2.addView(photoview2);
		photoview2.setXY(0, -border1);
		photoview2.setTag("2");
	}

	// Stacked like loadLayout6, with the bottom cell from flip(bm1, true, true).
	public void loadLayout8() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
		rl2.topMargin = rlgrid.getHeight() / 2;
		rl2.leftMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(rl2);
		rlgrid.addView(flayout2);

		final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
		final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		
		int height1 = rlgrid.getWidth() * bm1.getHeight() / bm1.getWidth();
		int border1 = (height1 - rlgrid.getHeight() / 2) / 2;
		photoview1.setListener(this, 2, border1, photoview2, null, null);
		photoview1.setImage(bm1);
		photoview1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), height1));
		flayout1.removeAllViews();
		flayout1.addView(photoview1);
		photoview1.setXY(0, -border1);
		photoview1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, true, true);

		photoview2.setListener(this, 2, border1, photoview1, null, null);
		photoview2.setImage(bm2);
		photoview2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), height1));
		flayout2.removeAllViews();
		flayout2.addView(photoview2);
		photoview2.setXY(0, -border1);
		photoview2.setTag("2");
	}

	// Stacked, with bm1 flipped with (false, true) and the bottom cell taken as flip(bm1, true,
	// true) of that result.
	public void loadLayout9() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
		rl2.topMargin = rlgrid.getHeight() / 2;
		rl2.leftMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(rl2);
		rlgrid.addView(flayout2);

		final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
		final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		bm1 = BitmapProcessing.flip(bm1, false, true);

		int height1 = rlgrid.getWidth() * bm1.getHeight() / bm1.getWidth();
		int border1 = (height1 - rlgrid.getHeight() / 2) / 2;
		photoview1.setListener(this, 2, border1, photoview2, null, null);
		photoview1.setImage(bm1);
		photoview1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), height1));
		flayout1.removeAllViews();
		flayout1.addView(photoview1);
		photoview1.setXY(0, -border1);
		photoview1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, true, true);

		photoview2.setListener(this, 2, border1, photoview1, null, null);
		photoview2.setImage(bm2);
		photoview2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), height1));
		flayout2.removeAllViews();
		flayout2.addView(photoview2);
		photoview2.setXY(0, -border1);
		photoview2.setTag("2");
	}

	// The stacked counterpart of loadLayout5: both cells are unflipped, they are linked through
	// the fifth setListener argument, and the bottom view is tagged "4".
	public void loadLayout10() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
		rl2.topMargin = rlgrid.getHeight() / 2;
		rl2.leftMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(rl2);
		rlgrid.addView(flayout2);

		final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
		final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
		
		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		
		int height1 = rlgrid.getWidth() * bm1.getHeight() / bm1.getWidth();
		int border1 = (height1 - rlgrid.getHeight() / 2) / 2;
		photoview1.setListener(this, 2, border1, null, photoview2, null);
		photoview1.setImage(bm1);
		photoview1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), height1));
		flayout1.removeAllViews();
		flayout1.addView(photoview1);
		photoview1.setXY(0, -border1);
		photoview1.setTag("1");

		bm2 = BitmapProcessing.createBitmap(bmOriginal);

		photoview2.setListener(this, 2, border1, null, photoview1, null);
		photoview2.setImage(bm2);
		photoview2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), height1));
		flayout2.removeAllViews();
		flayout2.addView(photoview2);
		photoview2.setXY(0, -border1);
		photoview2.setTag("4");
	}

	// Makes four quarter cells, with a branch chosen by the photo's shape. Landscape views are
	// scaled to the cell height with a horizontal offset (mode 1), and portrait views to the cell
	// width with a vertical offset (mode 2). A square photo uses views rlgrid.getHeight()/2 on
	// each side with mode 3 and no offset. Each view is linked to the other three.
	public void loadLayout11() {
		rlgrid.setBackgroundColor(Color.WHITE);
		if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl2.leftMargin = rlgrid.getWidth() / 2;
			rl2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl3.leftMargin = 0;
			rl3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);

			// Integer maths runs left to right: with rlgrid 1080x1080 and a 1080x720 photo,
			// 540*1080/720 = 810 and border1 = (810-540)/2 = 135.
			int width1 = rlgrid.getHeight() / 2 * bm1.getWidth() / bm1.getHeight();
			int border1 = (width1 - rlgrid.getWidth() / 2) / 2;
			photoview1.setListener(this, 1, border1, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(-border1, 0);
			photoview1.setTag("1");

			// Cells 2, 3 and 4 use flip(bm1, true, false), flip(bm1, false, true) and flip(bm1,
			// true, true).
			bm2 = BitmapProcessing.flip(bm1, true, false);

			photoview2.setListener(this, 1, border1, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(-border1, 0);
			photoview2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, false, true);

			photoview3.setListener(this, 1, border1, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(-border1, 0);
			photoview3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);

			photoview4.setListener(this, 1, border1, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(-border1, 0);
			photoview4.setTag("4");
		} else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			rl2.leftMargin = 0;
			rl2.topMargin = rlgrid.getHeight() / 2;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			rl3.leftMargin = rlgrid.getWidth() / 2;
			rl3.topMargin = 0;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);

			// With rlgrid 1080x1080 and a 720x1080 photo, height1 = 540*1080/720 = 810 and border1
			// = (810-540)/2 = 135.
			int height1 = rlgrid.getWidth() / 2 * bm1.getHeight() / bm1.getWidth();
			int border1 = (height1 - rlgrid.getHeight() / 2) / 2;
			photoview1.setListener(this, 2, border1, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(0, -border1);
			photoview1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, false, true);

			photoview2.setListener(this, 2, border1, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(0, -border1);
			photoview2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, true, false);

			photoview3.setListener(this, 2, border1, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(0, -border1);
			photoview3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);

			photoview4.setListener(this, 2, border1, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(0, -border1);
			photoview4.setTag("4");
		} else {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl2.leftMargin = rlgrid.getWidth() / 2;
			rl2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl3.leftMargin = 0;
			rl3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);

			// A square photo fills a square view exactly, so no offset is passed or set.
			photoview1.setListener(this, 3, 0, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(0, 0);
			photoview1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, false);

			photoview2.setListener(this, 3, 0, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(0, 0);
			photoview2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, false, true);

			photoview3.setListener(this, 3, 0, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(0, 0);
			photoview3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);

			photoview4.setListener(this, 3, 0, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(0, 0);
			photoview4.setTag("4");
		}
	}

	// Four cells like loadLayout11, but bm1 is itself passed through flip(..., true, false) first,
	// and the other cells are flips of that result.
	public void loadLayout12() {
		rlgrid.setBackgroundColor(Color.WHITE);
		if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl2.leftMargin = rlgrid.getWidth() / 2;
			rl2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl3.leftMargin = 0;
			rl3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);

			int width1 = rlgrid.getHeight() / 2 * bm1.getWidth() / bm1.getHeight();
			int border1 = (width1 - rlgrid.getWidth() / 2) / 2;
			photoview1.setListener(this, 1, border1, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(-border1, 0);
			photoview1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, false);

			photoview2.setListener(this, 1, border1, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(-border1, 0);
			photoview2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, false, true);

			photoview3.setListener(this, 1, border1, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(-border1, 0);
			photoview3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);

			photoview4.setListener(this, 1, border1, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(-border1, 0);
			photoview4.setTag("4");
		} else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl2.leftMargin = 0;
			rl2.topMargin = rlgrid.getHeight() / 2;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl3.leftMargin = rlgrid.getWidth() / 2;
			rl3.topMargin = 0;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);

			int height1 = rlgrid.getWidth() / 2 * bm1.getHeight() / bm1.getWidth();
			int border1 = (height1 - rlgrid.getHeight() / 2) / 2;
			photoview1.setListener(this, 2, border1, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(0, -border1);
			photoview1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, false, true);

			photoview2.setListener(this, 2, border1, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(0, -border1);
			photoview2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, true, false);

			photoview3.setListener(this, 2, border1, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(0, -border1);
			photoview3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);

			photoview4.setListener(this, 2, border1, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(0, -border1);
			photoview4.setTag("4");
		} else {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl2.leftMargin = rlgrid.getWidth() / 2;
			rl2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl3.leftMargin = 0;
			rl3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);

			photoview1.setListener(this, 3, 0, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(0, 0);
			photoview1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, false);

			photoview2.setListener(this, 3, 0, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(0, 0);
			photoview2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, false, true);

			photoview3.setListener(this, 3, 0, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(0, 0);
			photoview3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);

			photoview4.setListener(this, 3, 0, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(0, 0);
			photoview4.setTag("4");
		}
	}

	// Four cells like loadLayout11, but every cell shows its own unflipped copy of the original
	// and every view is tagged "5".
	public void loadLayout13() {
		rlgrid.setBackgroundColor(Color.WHITE);
		if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl2.leftMargin = rlgrid.getWidth() / 2;
			rl2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl3.leftMargin = 0;
			rl3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);

			int width1 = rlgrid.getHeight() / 2 * bm1.getWidth() / bm1.getHeight();
			int border1 = (width1 - rlgrid.getWidth() / 2) / 2;
			photoview1.setListener(this, 1, border1, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(-border1, 0);
			photoview1.setTag("5");

			bm2 = BitmapProcessing.createBitmap(bmOriginal);

			photoview2.setListener(this, 1, border1, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(-border1, 0);
			photoview2.setTag("5");

			bm3 = BitmapProcessing.createBitmap(bmOriginal);

			photoview3.setListener(this, 1, border1, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(-border1, 0);
			photoview3.setTag("5");

			bm4 = BitmapProcessing.createBitmap(bmOriginal);

			photoview4.setListener(this, 1, border1, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(-border1, 0);
			photoview4.setTag("5");
		} else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl2.leftMargin = 0;
			rl2.topMargin = rlgrid.getHeight() / 2;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl3.leftMargin = rlgrid.getWidth() / 2;
			rl3.topMargin = 0;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);

			int height1 = rlgrid.getWidth() / 2 * bm1.getHeight() / bm1.getWidth();
			int border1 = (height1 - rlgrid.getHeight() / 2) / 2;
			photoview1.setListener(this, 2, border1, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(0, -border1);
			photoview1.setTag("5");

			bm2 = BitmapProcessing.createBitmap(bmOriginal);

			photoview2.setListener(this, 2, border1, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(0, -border1);
			photoview2.setTag("5");

			bm3 = BitmapProcessing.createBitmap(bmOriginal);

			photoview3.setListener(this, 2, border1, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(0, -border1);
			photoview3.setTag("5");

			bm4 = BitmapProcessing.createBitmap(bmOriginal);

			photoview4.setListener(this, 2, border1, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(0, -border1);
			photoview4.setTag("5");
		} else {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl2.leftMargin = rlgrid.getWidth() / 2;
			rl2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl3.leftMargin = 0;
			rl3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);

			photoview1.setListener(this, 3, 0, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(0, 0);
			photoview1.setTag("5");

			bm2 = BitmapProcessing.createBitmap(bmOriginal);

			photoview2.setListener(this, 3, 0, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(0, 0);
			photoview2.setTag("5");

			bm3 = BitmapProcessing.createBitmap(bmOriginal);

			photoview3.setListener(this, 3, 0, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(0, 0);
			photoview3.setTag("5");

			bm4 = BitmapProcessing.createBitmap(bmOriginal);

			photoview4.setListener(this, 3, 0, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(0, 0);
			photoview4.setTag("5");
		}
	}

	// Four cells like loadLayout12, with bm1 first flipped with (true, false). In the landscape
	// and square branches, cells 2, 3 and 4 use the flips (true, false), (true, true) and (false,
	// true) of it; in the portrait branch, they use (true, true), (true, false) and (false, true).
	public void loadLayout14() {
		rlgrid.setBackgroundColor(Color.WHITE);

		if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl2.leftMargin = rlgrid.getWidth() / 2;
			rl2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl3.leftMargin = 0;
			rl3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);
			
			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);

			int width1 = rlgrid.getHeight() / 2 * bm1.getWidth() / bm1.getHeight();
			int border1 = (width1 - rlgrid.getWidth() / 2) / 2;
			photoview1.setListener(this, 1, border1, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(-border1, 0);
			photoview1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, false);

			photoview2.setListener(this, 1, border1, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(-border1, 0);
			photoview2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, true, true);

			photoview3.setListener(this, 1, border1, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(-border1, 0);
			photoview3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, false, true);

			photoview4.setListener(this, 1, border1, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(new RelativeLayout.LayoutParams(width1, rlgrid.getHeight() / 2));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(-border1, 0);
			photoview4.setTag("4");
		} else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl2.leftMargin = 0;
			rl2.topMargin = rlgrid.getHeight() / 2;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl3.leftMargin = rlgrid.getWidth() / 2;
			rl3.topMargin = 0;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);

			int height1 = rlgrid.getWidth() / 2 * bm1.getHeight() / bm1.getWidth();
			int border1 = (height1 - rlgrid.getHeight() / 2) / 2;
			photoview1.setListener(this, 2, border1, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(0, -border1);
			photoview1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, true);

			photoview2.setListener(this, 2, border1, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(0, -border1);
			photoview2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, true, false);

			photoview3.setListener(this, 2, border1, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(0, -border1);
			photoview3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, false, true);

			photoview4.setListener(this, 2, border1, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, height1));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(0, -border1);
			photoview4.setTag("4");
		} else {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl2.leftMargin = rlgrid.getWidth() / 2;
			rl2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(rl2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl3.leftMargin = 0;
			rl3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(rl3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
			rl4.leftMargin = rlgrid.getWidth() / 2;
			rl4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(rl4);
			rlgrid.addView(flayout4);

			final PhotoView photoview1 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview2 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview3 = (PhotoView) ComponentFactory.create(0, this);
			final PhotoView photoview4 = (PhotoView) ComponentFactory.create(0, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);

			photoview1.setListener(this, 3, 0, photoview2, photoview3, photoview4);
			photoview1.setImage(bm1);
			photoview1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout1.removeAllViews();
			flayout1.addView(photoview1);
			photoview1.setXY(0, 0);
			photoview1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, false);

			photoview2.setListener(this, 3, 0, photoview1, photoview3, photoview4);
			photoview2.setImage(bm2);
			photoview2.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout2.removeAllViews();
			flayout2.addView(photoview2);
			photoview2.setXY(0, 0);
			photoview2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, true, true);

			photoview3.setListener(this, 3, 0, photoview1, photoview2, photoview4);
			photoview3.setImage(bm3);
			photoview3.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout3.removeAllViews();
			flayout3.addView(photoview3);
			photoview3.setXY(0, 0);
			photoview3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, false, true);

			photoview4.setListener(this, 3, 0, photoview1, photoview2, photoview3);
			photoview4.setImage(bm4);
			photoview4.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
			flayout4.removeAllViews();
			flayout4.addView(photoview4);
			photoview4.setXY(0, 0);
			photoview4.setTag("4");
		}
	}
	
	// Runs the save after an empty background step: doInBackground returns "" at once, and the
	// capture happens in onPostExecute, which AsyncTask runs on the main thread where rlphoto's
	// drawing cache is read.
	class saveAndGo extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... voids) {
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// savePath is stored in the field because the ad dismissal callback reads it later to
			// open SaveActivity.
			savePath = savePhoto();

			// An empty path means savePhoto failed: only an error toast is shown and the editor
			// stays open. On success with an ad shown, isNext (already true from the done button)
			// makes the dismissal callback continue to SaveActivity.
			if (!savePath.equals("")) {
				// Show the interstitial if loaded, otherwise go straight to the save screen
				if (mInterstitialAd != null) {
					mInterstitialAd.show(EditActivity.this);
				} else {
					loadPopup();
					//move to next activity
					Intent intent = new Intent().setClass(EditActivity.this, SaveActivity.class);
					intent.setData(Uri.parse(savePath));
					startActivity(intent);
				}
			} else {
				Toast.makeText(EditActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
