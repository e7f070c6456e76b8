/*
 * Lets the user attach an image to each of eight document rows on one screen, either taken with
 * the camera or picked from the gallery. onCreateView inflates the layout, builds one text dialog
 * and one source dialog shared by all rows, and gives each image and each row its own tap
 * listener. An image tap leads through the source dialog to captureImage or selectImage, which
 * record the destination view in targetImage and start an activity with request code 0 or 1.
 * onActivityResult then downsamples the file, rotates it upright from its EXIF tag, Base64-encodes
 * it and draws it on targetImage.
 */
package app.misano.recharge.fragment.Retailer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.misano.recharge.R;

public class gst extends Fragment {
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    /**
     * Content URI of the new camera file, handed to the camera app as its output location.
     */
    public Uri fileUri;
    /**
     * Last bitmap decoded, downsampled and rotated by onActivityResult, from either source.
     */
    public Bitmap bitmap;

    /**
     * Extension of the last image: "jpg" after a capture, or the lowercased suffix from
     * getFileType after a pick.
     */
    public String ext = "";

    /**
     * File path of the last image read in onActivityResult; null after a pick whose provider
     * returned no path.
     */
    public String picturePath;
    public String filename;

    private View view;

    /**
     * Both dialogs are shared by all eight rows; each tap rebinds their static views to that row's
     * listeners.
     */
    AlertDialog textDialog;
    ImageSourceDialog sourceDialog;

    /**
     * Parallel sets: each row has a text, a tappable container and an image, all found by matching
     * ids in onCreateView.
     */
    TextView orgPanText, certificateText, moaText, panDirText, letterText, nocText, billText, picDirText;
    ImageView orgPanImage, certificateImage, moaImage, panDirImage, letterImage, nocImage, billImage, picDirImage;

    private RelativeLayout orgPanRl, certificateRl, moaRl, panDirRl, letterRl, nocRl, billRl, picDirRl;

    private String encodedString;
    private String setPic = "";

    /**
     * View the next result is drawn on; it is set just before each activity starts, so a later tap
     * on another image redirects a result still pending.
     */
    private ImageView targetImage;
    /**
     * Path of the latest camera file with a "file:" prefix, parsed back into a plain path when
     * request 0 returns.
     */
    private String mCurrentPhotoPath;
    private Uri picUri;

    /**
     * Draws imageBitmap on imageView, the last step of both result branches.
     */
    public void setPictures(Bitmap imageBitmap, String isSuccess, String encodedString, ImageView imageView) {
        imageView.setImageBitmap(imageBitmap);
    }

    /**
     * Starts the camera with request code 0. targetImage is set first so the result finds its
     * view; an IOException from createImageFile propagates before any activity starts, and the
     * camera listeners catch it.
     */
    final void captureImage(ImageView imageView) throws IOException {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        targetImage = imageView;

        // The camera writes the full-size photo to this file, and case 0 reads it through
        // mCurrentPhotoPath rather than through the result intent.
        fileUri = FileProvider.getUriForFile(getContext(), "cyber.multi.recharge.provider", createImageFile());
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(imageCaptureIntent, 0);
    }

    private File createImageFile() throws IOException {
        // Prefix has the form JPEG_yyyyMMdd_HHmmss_; createTempFile appends a generated part and
        // ".jpg", so two captures in the same second still get distinct files.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timestamp + "_";
        // Files go under the public DCIM/Camera directory; createTempFile throws IOException if
        // the file can't be created there.
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File imageFile = File.createTempFile(imageFileName, ".jpg", image);

        // The "file:" prefix lets Uri.parse in onActivityResult turn this back into a path through
        // getPath.
        mCurrentPhotoPath = "file:" + imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Copies the row's current text into AlertDialog.tv, the message view of the most recently
     * constructed AlertDialog.
     */
    final void setText_dialog(TextView textView) {
        String textString = (textView.getText().toString());
        AlertDialog.tv.setText(textString);
    }

    /**
     * Returns everything after the first dot in the last path segment, lowercased:
     * "/sdcard/Pics/Photo.JPG" gives "jpg", "/a/b.tar.gz" gives "tar.gz", and "/a/b" with no dot
     * gives the whole path, since indexOf's -1 plus 1 is 0.
     */
    public static String getFileType(String path) {
        return path.substring(path.indexOf('.', path.lastIndexOf('/')) + 1).toLowerCase();
    }

    /**
     * Maps the EXIF orientation tag to degrees of rotation: 90, 180 or 270 for the plain rotation
     * tags, and 0 for normal, missing, mirrored or transposed values or when the file can't be
     * read.
     */
    public static int getImageOrientation(String path) {
        ExifInterface exif;

        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            File imageFile = new File(path);
            exif = new ExifInterface(imageFile.getAbsolutePath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        int mRotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                mRotate = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                mRotate = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                mRotate = 270;
                break;
        }
        return mRotate;
    }

    /**
     * Uses request code 1. The picked image lands on imageView through targetImage.
     */
    final void selectImage(ImageView imageView) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        targetImage = imageView;
        startActivityForResult(galleryIntent, 1);
    }

    /**
     * Re-compresses at JPEG quality 70 and encodes with NO_WRAP, so the result is a single line
     * with no line breaks.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteFormat = stream.toByteArray();
        String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        return imgString;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {

            case 0:
                if (resultCode == Activity.RESULT_OK) {

                    // mCurrentPhotoPath may come from the saved state if the fragment was
                    // recreated while the camera ran.
                    Uri picUri = Uri.parse(mCurrentPhotoPath);
                    picturePath = new File(picUri.getPath()).toString();
                    ext = "jpg";

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(picturePath, options);
                    // Halve the sample size while both sides stay at least 500px
                    int scale = 1;
                    // For a 4000x3000 photo: scale 1 gives 2000x1500, so 2; then 1000x750, so 4;
                    // then 500x375 stops the loop, and the bitmap decodes at about 1000x750. A
                    // side under 1000px keeps scale 1.
                    while (options.outWidth / scale / 2 >= 500 && options.outHeight / scale / 2 >= 500)
                        scale *= 2;
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;

                    bitmap = BitmapFactory.decodeFile(picturePath, options);
                    // A file the decoder can't read leaves bitmap null, and the branch ends
                    // without touching the view.
                    if (bitmap == null) break;

                    Matrix m = new Matrix();
                    int orientation = getImageOrientation(picturePath);
                    // The matrix is a pure rotation; 0 degrees leaves the bitmap as decoded.
                    m.postRotate(orientation);

                    // Copies the bitmap through the matrix with filtering on; a 90 or 270 rotation
                    // swaps width and height.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);


                    ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                    byte[] val = ostream.toByteArray();

                    // The string comes from the quality-70 re-compression inside
                    // getEncoded64ImageStringFromBitmap.
                    encodedString = getEncoded64ImageStringFromBitmap(bitmap);

                    setPic = "1";

                    // targetImage is the view set by the last captureImage or selectImage call.
                    setPictures(bitmap, setPic, encodedString, targetImage);

                }

                break;

            case 1:
                // Without result data there is no URI to query.
                if (resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
                    Uri selectedImageUri = imageReturnedIntent.getData();
                    selectedImageUri = imageReturnedIntent.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};

                    // Asks the provider for the DATA column, the image's file path, which
                    // decodeFile needs.
                    Cursor cursor = getContext().getContentResolver().query(selectedImageUri, projection, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    // An empty cursor gives a null path.
                    picturePath = cursor.getCount() > 0 ? cursor.getString(columnIndex) : null;

                    System.out.println("Image Path : "+picturePath);

                    cursor.close();
                    // No row or no file path from the provider leaves the image as it was.
                    if (picturePath == null) break;

                    // Name after the last slash, for example "Photo.JPG" from
                    // "/sdcard/Pics/Photo.JPG".
                    filename = picturePath.substring(picturePath.lastIndexOf("/") + 1);
                    ext = getFileType(picturePath);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The same downsample, rotate and encode steps as the camera branch follow.
                    BitmapFactory.decodeFile(picturePath, options);
                    // Halve the sample size while both sides stay at least 500px
                    int scale = 1;
                    while (options.outWidth / scale / 2 >= 500 && options.outHeight / scale / 2 >= 500)
                        scale *= 2;
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;

                    bitmap = BitmapFactory.decodeFile(picturePath, options);
                    if (bitmap == null) break;

                    Matrix m = new Matrix();
                    int orientation = getImageOrientation(picturePath);
                    m.postRotate(orientation);

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);


                    ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                    byte[] val = ostream.toByteArray();

                    encodedString = getEncoded64ImageStringFromBitmap(bitmap);

                    setPic = "1";

                    setPictures(bitmap, setPic, encodedString, targetImage);
                }
                break;
        }
    }

    /**
     * The camera or gallery may outlast this activity, so the photo path and the image waiting
     * for the result are kept for onCreateView to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", mCurrentPhotoPath);
        // Only the view id is kept; onCreateView looks it up again in the new layout.
        if (targetImage != null) outState.putInt("targetImage", targetImage.getId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call builds new dialogs, which also repoints the dialogs' static view fields at the
        // new instances.
        view = inflater.inflate(R.layout.fragment_kyc, container, false);
        textDialog = new AlertDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        sourceDialog = new ImageSourceDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        orgPanText = (TextView) view.findViewById(R.id.orgPanText);
        orgPanRl = (RelativeLayout)view.findViewById(R.id.orgPanRl);
        orgPanImage = (ImageView)view.findViewById(R.id.orgPanImage);

        certificateText = (TextView) view.findViewById(R.id.certificateText);
        certificateRl = (RelativeLayout)view.findViewById(R.id.certificateRl);
        certificateImage = (ImageView)view.findViewById(R.id.certificateImage);

        moaText = (TextView) view.findViewById(R.id.moaText);
        moaRl = (RelativeLayout)view.findViewById(R.id.moaRl);
        moaImage = (ImageView)view.findViewById(R.id.moaImage);

        panDirText = (TextView) view.findViewById(R.id.panDirText);
        panDirRl = (RelativeLayout)view.findViewById(R.id.panDirRl);
        panDirImage = (ImageView)view.findViewById(R.id.panDirImage);

        letterText = (TextView) view.findViewById(R.id.letterText);
        letterRl = (RelativeLayout)view.findViewById(R.id.letterRl);
        letterImage = (ImageView)view.findViewById(R.id.letterImage);

        nocText = (TextView) view.findViewById(R.id.nocText);
        nocRl = (RelativeLayout)view.findViewById(R.id.nocRl);
        nocImage = (ImageView)view.findViewById(R.id.nocImage);

        billText = (TextView) view.findViewById(R.id.billText);
        billRl = (RelativeLayout)view.findViewById(R.id.billRl);
        billImage = (ImageView)view.findViewById(R.id.billImage);

        picDirText = (TextView) view.findViewById(R.id.picDirText);
        picDirRl = (RelativeLayout)view.findViewById(R.id.picDirRl);
        picDirImage = (ImageView)view.findViewById(R.id.picDirImage);

        // Image taps open the source dialog, leading to a capture or a pick for that image.
        orgPanImage.setOnClickListener(new OrgPanImageListener(this));
        certificateImage.setOnClickListener(new CertificateImageListener(this));
        moaImage.setOnClickListener(new MoaImageListener(this));
        panDirImage.setOnClickListener(new PanDirImageListener(this));
        letterImage.setOnClickListener(new LetterImageListener(this));
        nocImage.setOnClickListener(new NocImageListener(this));
        billImage.setOnClickListener(new BillImageListener(this));
        picDirImage.setOnClickListener(new PicDirImageListener(this));

        // Row taps show that row's text in the text dialog.
        orgPanRl.setOnClickListener(new OrgPanRowListener(this));
        certificateRl.setOnClickListener(new CertificateRowListener(this));
        moaRl.setOnClickListener(new MoaRowListener(this));
        panDirRl.setOnClickListener(new PanDirRowListener(this));
        letterRl.setOnClickListener(new LetterRowListener(this));
        nocRl.setOnClickListener(new NocRowListener(this));
        billRl.setOnClickListener(new BillRowListener(this));
        picDirRl.setOnClickListener(new PicDirRowListener(this));

        if (savedInstanceState != null) {
            // Restored after the listeners are set; the saved path lets a capture finish after the
            // fragment is recreated.
            mCurrentPhotoPath = savedInstanceState.getString("photoPath");
            targetImage = (ImageView) view.findViewById(savedInstanceState.getInt("targetImage"));
        }
        return view;
    }
}
