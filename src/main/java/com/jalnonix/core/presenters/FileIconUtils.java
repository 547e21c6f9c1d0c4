/*
 * Maps file names to MIME types and to drawable icons, using the text after the last dot, compared
 * in lower case. For image extensions, instead of returning an icon, it loads a thumbnail into the
 * given ImageView. The thumbnail comes from a file path saved in the default SharedPreferences
 * under the entity's photo key and is loaded with Picasso.
 */
package com.jalnonix.core.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.jalnonix.core.imaging.PicassoHolder;
import com.v2msoft.jalnonix.R;

public class FileIconUtils {

    /**
     * The lowercased extension is looked up in Android's MimeTypeMap, which returns null for an
     * unknown extension; any exception, such as a null file name, returns
     * "application/octet-stream".
     */
    public static String getMimeType(String fileName) {
        try {
            final String type;
            String extension = FileIconUtils.getFileExtension(fileName).toLowerCase();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
            return type;
        } catch (Exception ex) {
            return "application/octet-stream";
        }
    }

    public static int getFileIcon(String fileName) {
        // With no key and no view, image files return -1 and nothing is loaded, because
        // loadPhotoInto returns at once on nulls.
        return getFileIconResource(fileName, null, null);

    }

    /**
     * Checks run top to bottom and the first match wins; an unlisted extension gives normal_file,
     * and an exception (for example a null name) gives document. Example: "Report.PDF" has
     * extension "pdf" and returns the pdf icon.
     */
    public static int getFileIconResource(String fileName, String entityPhotoKey, ImageView imageView) {
        try {

            String extension = FileIconUtils.getFileExtension(fileName).toLowerCase();

            //Specials microsoft docs
            if (extension.equals("doc") || extension.equals("docx")) {
                return R.drawable.doc;
            }
            if (extension.equals("ppt") || extension.equals("pptx")) {
                return R.drawable.ppt;
            }

            //Now the rest on order:
            if (extension.equals("csv")) {
                return R.drawable.csv;
            }
            if (extension.equals("ai")) {
                return R.drawable.ai;
            }
            if (extension.equals("avi")) {
                return R.drawable.avi;
            }
            if (extension.equals("dbf")) {
                return R.drawable.dbf;
            }
            if (extension.equals("dwg")) {
                return R.drawable.dwg;
            }
            if (extension.equals("eml")) {
                return R.drawable.eml;
            }
            if (extension.equals("exe")) {
                return R.drawable.exe;
            }
            if (extension.equals("iso")) {
                return R.drawable.iso;
            }
            if (extension.equals("js")) {
                return R.drawable.js;
            }
            if (extension.equals("json")) {
                return R.drawable.json;
            }
            if (extension.equals("log")) {
                return R.drawable.log;
            }
            if (extension.equals("mp3")) {
                return R.drawable.mp3;
            }

            if (extension.equals("mp4")) {
                return R.drawable.mp4;
            }
            if (extension.equals("odb")) {
                return R.drawable.odb;
            }
            if (extension.equals("odp")) {
                return R.drawable.odp;
            }
            if (extension.equals("ods")) {
                return R.drawable.ods;
            }
            if (extension.equals("odt")) {
                return R.drawable.odt;
            }
            if (extension.equals("psd")) {
                return R.drawable.psd;
            }
            if (extension.equals("svg")) {
                return R.drawable.svg;
            }
            if (extension.equals("txt")) {
                return R.drawable.txt;
            }
            if (extension.equals("xml")) {
                return R.drawable.xml;
            }
            if (extension.equals("rtf")) {
                return R.drawable.rtf;
            }
            if (extension.equals("html") || extension.equals("htm") || extension.equals("xhtml")) {
                return R.drawable.html;
            }
            if (extension.equals("xls") || extension.equals("xlsx")) {
                return R.drawable.xlsx;
            }
            if (extension.equals("pdf")) {
                return R.drawable.pdf;
            }

            if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("img") || extension.equals("png")
                    || extension.equals("tif") || extension.equals("tiff")
                    || extension.equals("gif")) {
                // Load the saved photo of this entity and set it as a source for the image
                FileIconUtils.loadPhotoInto(entityPhotoKey, imageView);
                // A return of -1 tells the caller that the ImageView has already been handled and
                // no icon resource should be set.
                return -1; // call doesnt need the image to be set (we already did)
            }

            if (extension.equals("rar")) {
                return R.drawable.rar;
            }
            if (extension.equals("zip")) {
                return R.drawable.zip;
            }
            return R.drawable.normal_file;
        } catch (Exception ex) {
            return R.drawable.document;
        }
    }


    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz", "name." gives "", and a name
     * with no dot gives "". A null argument throws NullPointerException.
     */
    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf('.');

        if (i >= 0) {
            ext = f.substring(i + 1);
        }
        return ext;
    }


    /**
     * @param key is photo key
     * @return Path to photo file.
     */
    private static String getSavedPhotoPath(String key, Context context) {

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);

        // Keys are the "PHOTO" prefix joined to the photo key; a missing entry comes back as an
        // empty string, which loadPhotoInto treats as no photo.
        return preference.getString("PHOTO" + key, "");
    }

    /**
     * Tries to get the photo that belongs to the passed in entityPhotoKey
     * and load it into the imageView, if the image does not exist
     * shows the "no image" placeholder instead
     */
    private static void loadPhotoInto(String entityPhotoKey, ImageView imageView) {
        // With a null key or view nothing is loaded and the view is left unchanged.
        if (entityPhotoKey == null || imageView == null) {
            return;
        }

        String photoFilePath;
        photoFilePath = getSavedPhotoPath(entityPhotoKey,imageView.getContext());

        if (!TextUtils.isEmpty(photoFilePath)) {
            // There is a saved photo, so load it
            displayImageFile(photoFilePath, imageView);
        }else {
            // Otherwise, show the placeholder image
            imageView.setImageResource(R.drawable.image);
        }
    }

    /**
     * Load selected image and show it on image view.
     */
    private static void displayImageFile(String imagePath, ImageView imageView) {
        // The saved path is loaded as a file URI, with the image placeholder shown while loading
        // and on error, resized to 180 by 240.
        PicassoHolder.getPicasso()
                .load("file://" + imagePath)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .resize(180, 240)    //Thumbnail image
                .into(imageView);
    }

}
