/*
 * Lets script code pick an image from the gallery and saves it as a JPEG at a path it chooses,
 * optionally scaled down. chooseImage stores the callback code, save path and size limit in static
 * fields, then starts an ACTION_PICK activity. The host activity is expected to forward its
 * activity results to onActivityResult, which filters by request code, checks the result and hands
 * the URI to saveImageToPath. saveImageToPath decodes the image, shrinks it so its longer side
 * fits the limit, writes it and reports a ChooseImageResult to the stored callback code through
 * CallJsUtils.
 */
package com.fenvotor.lib.ChooseImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.fenvotor.club.AppActivity;
import com.fenvotor.lib.myTools.CallJsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Helper class for choosing images from the gallery
 * Handles image picking and saving to specified path
 */
public class ChooseImageHelper {

    /**
     * Error codes for image selection
     */
    public static class ErrorCode {
        public static final int SUCCESS = 0;
        /**
         * Every failure path in this class uses this one code, so callers can only tell failures
         * apart by errorMsg.
         */
        public static final int FAILED = -1;
    }

    private static final String TAG = "ChooseImageHelper";
    /**
     * Lets onActivityResult ignore results meant for other requests that the host activity
     * forwards through the same method.
     */
    private static final int IMAGE_PICKER_REQUEST_CODE = 1001;
    
    // Pending callback information
    private static int sCallbackCode;
    /**
     * These fields hold state between chooseImage and the later activity result, so only one pick
     * can be pending; a new call replaces these values.
     */
    private static String sSavePath;
    private static int sMaxDimension;
    
    /**
     * Result data for JavaScript callback
     */
    static class ChooseImageResult {
        int errorCode;
        String errorMsg;
        /**
         * Both constructors set imagePath to a string, so it is empty rather than null on failure.
         */
        String imagePath;

        public ChooseImageResult(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            this.imagePath = "";
        }

        public ChooseImageResult(String imagePath) {
            this.errorCode = ErrorCode.SUCCESS;
            this.errorMsg = "success";
            this.imagePath = imagePath;
        }
    }
    
    /**
     * Start image picker to choose an image
     * @param cbCode JavaScript callback function code
     * @param savePath Path to save the chosen image
     * @param maxDimension Max dimension for image resize (0 = no resize)
     */
    public static void chooseImage(int cbCode, String savePath, int maxDimension) {
        Log.v(TAG, "chooseImage: cbCode=" + cbCode + ", savePath=" + savePath + ", maxDimension=" + maxDimension);
        
        // Store callback info
        sCallbackCode = cbCode;
        sSavePath = savePath;
        sMaxDimension = maxDimension;
        
        AppActivity context = AppActivity.getContext();
        if (context == null) {
            Log.e(TAG, "chooseImage: AppActivity is null");
            CallJsUtils.callJsWithFunctionCode(context, cbCode, 
                new ChooseImageResult(ErrorCode.FAILED, "AppActivity not available"));
            return;
        }
        
        // Create intent to pick image from gallery
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to content of any image MIME type.
        intent.setType("image/*");
        
        // Start activity for result
        context.startActivityForResult(intent, IMAGE_PICKER_REQUEST_CODE);
    }
    
    /**
     * Handle activity result from image picker
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host may pass every activity result here, so results for other request codes are
        // dropped without a callback.
        if (requestCode != IMAGE_PICKER_REQUEST_CODE) {
            return;
        }
        
        AppActivity context = AppActivity.getContext();
        
        // User cancelled or error occurred
        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.e(TAG, "onActivityResult: User cancelled or failed");
            CallJsUtils.callJsWithFunctionCode(context, sCallbackCode, 
                new ChooseImageResult(ErrorCode.FAILED, "User cancelled image selection"));
            return;
        }
        
        // Get the selected image URI
        Uri imageUri = data.getData();
        if (imageUri == null) {
            Log.e(TAG, "onActivityResult: Image URI is null");
            CallJsUtils.callJsWithFunctionCode(context, sCallbackCode, 
                new ChooseImageResult(ErrorCode.FAILED, "Image URI is null"));
            return;
        }
        
        Log.v(TAG, "onActivityResult: Image selected, URI=" + imageUri);
        
        // Save the image to the specified path
        saveImageToPath(imageUri, sSavePath);
    }
    
    /**
     * Save the chosen image to the specified path
     */
    private static void saveImageToPath(Uri imageUri, String savePath) {
        AppActivity context = AppActivity.getContext();
        if (context == null) {
            Log.e(TAG, "saveImageToPath: AppActivity is null");
            CallJsUtils.callJsWithFunctionCode(context, sCallbackCode, 
                new ChooseImageResult(ErrorCode.FAILED, "AppActivity not available"));
            return;
        }
        
        try {
            // Create directory if needed
            File saveFile = new File(savePath);
            File parentDir = saveFile.getParentFile();
            // The mkdirs result is only logged; if the directory still does not exist, the
            // FileOutputStream below throws and the catch block reports the failure.
            if (parentDir != null && !parentDir.exists()) {
                boolean created = parentDir.mkdirs();
                Log.v(TAG, "saveImageToPath: Created directory: " + parentDir.getAbsolutePath() + ", success=" + created);
            }
            
            // Open input stream from URI
            InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
            if (inputStream == null) {
                Log.e(TAG, "saveImageToPath: Failed to open input stream");
                CallJsUtils.callJsWithFunctionCode(context, sCallbackCode, 
                    new ChooseImageResult(ErrorCode.FAILED, "Failed to open input stream"));
                return;
            }
            
            // Decode bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            
            if (bitmap == null) {
                Log.e(TAG, "saveImageToPath: Failed to decode bitmap");
                CallJsUtils.callJsWithFunctionCode(context, sCallbackCode, 
                    new ChooseImageResult(ErrorCode.FAILED, "Failed to decode bitmap"));
                return;
            }
            
            // Resize if needed
            Bitmap resultBitmap = bitmap;
            // A limit of zero or less turns scaling off, and the image is saved at its decoded
            // size.
            if (sMaxDimension > 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int maxDim = Math.max(width, height);
                
                // Only shrinks, never enlarges. Example: 4000x3000 with a limit of 1024 gives
                // scale 0.256, so the result is 1024x768; a 800x600 image is kept as is.
                if (maxDim > sMaxDimension) {
                    float scale = (float) sMaxDimension / maxDim;
                    int newWidth = Math.round(width * scale);
                    int newHeight = Math.round(height * scale);
                    
                    Log.v(TAG, "saveImageToPath: Scaling image from " + width + "x" + height + 
                          " to " + newWidth + "x" + newHeight);
                    
                    resultBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                    // createScaledBitmap can return the same instance when nothing changes, so the
                    // original is recycled only when a new bitmap was made.
                    if (resultBitmap != bitmap) {
                        bitmap.recycle();
                    }
                }
            }
            
            // Save to file
            FileOutputStream fos = new FileOutputStream(saveFile);
            // Output is always JPEG at quality 90, whatever the source format or the file
            // extension in savePath.
            boolean written = resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            // The bitmap is freed before the result is checked, because only the boolean is needed
            // afterwards.
            resultBitmap.recycle();
            
            // compress returns false when encoding or writing fails, e.g. when storage is full.
            if (!written) {
                Log.e(TAG, "saveImageToPath: Failed to write image");
                CallJsUtils.callJsWithFunctionCode(context, sCallbackCode, 
                    new ChooseImageResult(ErrorCode.FAILED, "Failed to write image"));
                return;
            }
            
            Log.v(TAG, "saveImageToPath: Image saved successfully to " + savePath);
            
            // Success callback
            CallJsUtils.callJsWithFunctionCode(context, sCallbackCode, 
                new ChooseImageResult(savePath));
                
        } catch (Exception e) {
            // Any exception from the directory, stream, decode or write steps is reported as
            // FAILED; if the exception has no message the text ends in "null".
            Log.e(TAG, "saveImageToPath: Exception - " + e.getMessage());
            CallJsUtils.callJsWithFunctionCode(context, sCallbackCode, 
                new ChooseImageResult(ErrorCode.FAILED, "Save failed: " + e.getMessage()));
        }
    }
}
