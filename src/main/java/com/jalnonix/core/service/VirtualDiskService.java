/*
 * Static helpers that send virtual-disk requests through the API object from BudgetApiHolder and
 * pass each result to an ApiCallbacks.Callback. Every request is enqueued, so the methods return
 * at once and the callback hears the outcome later; a null callback means the result is dropped.
 * List results are sorted in place before delivery: listFiles by the items' natural order, the
 * others newest first through byDateDesc. Each FirstPage method calls its From counterpart with
 * pagination id 0, and the From methods accept a later id for the following pages. downloadFile
 * picks a local target File, records its path in default shared preferences and hands the transfer
 * to DocumentAttachService.
 */
package com.jalnonix.core.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskCreateFolderRequest;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskCreateFolderResponse;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.download.DocumentAttachService;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.dates.DateParser;
import com.jalnonix.core.imaging.BudgetApiHolder;
import com.jalnonix.core.presenters.FileIconUtils;
import com.jalnonix.core.util.FileUtils;
import com.v2msoft.jalnonix.R;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Extends ApiCallbacks so its nested Callback type can be named without qualification; every
 * member here is static and no instance state exists.
 */
public class VirtualDiskService extends ApiCallbacks {

    // Newest first; files whose dates cannot be parsed compare as equal.
    static Comparator< VirtualDiskFile > byDateDesc = new Comparator< VirtualDiskFile >() {
        @Override
        public int compare(VirtualDiskFile file1, VirtualDiskFile file2) {
            // Collections.sort is stable, so a pair that compares as 0 because a date failed to
            // parse keeps its incoming relative order.
            try {
                Date date1 = DateParser.parse( file1.getDate() );
                Date date2 = DateParser.parse( file2.getDate() );
                // Arguments are swapped to get descending order: with an older file1 and a newer
                // file2, date2.compareTo(date1) is positive, so file1 sorts after file2.
                return date2.compareTo( date1 );
            } catch ( DateParser.DateParseException e ) {
                return 0;
            }
        }
    };

    /**
     * Creates a folder named name under parent, or with no parent id when parent is null; the
     * callback only learns whether the request succeeded.
     */
    public static void createFolder(VirtualDiskFile parent, String name, final Callback< Void > callback ) {
        VirtualDiskCreateFolderRequest request;
        if ( parent == null ) {
            request = new VirtualDiskCreateFolderRequest( name );
        } else {
            request = new VirtualDiskCreateFolderRequest( name, parent.getId() );
        }
        // enqueue runs the request asynchronously, so the method returns before the folder exists
        // and callers must wait for the callback before listing it.
        BudgetApiHolder.getBudgetApi().createVirtualDiskFolder( request ).enqueue( new BaseResponseCallback<>( new Callback<VirtualDiskCreateFolderResponse>() {
            @Override
            public void onSuccess(VirtualDiskCreateFolderResponse virtualDiskCreateFolderResponse) {
                if ( callback != null ) {
                    // The create-folder response body is discarded; success is always reported
                    // with null, matching the Callback<Void> type.
                    callback.onSuccess( null );
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                if ( callback != null ) {
                    callback.onFailure( t, apiError );
                }
            }
        } ) );
    }

    /**
     * Deletes a file or folder by its API id and, on success, sends an application-wide broadcast
     * before passing the returned Long to callback.
     */
    public static void deleteFile(VirtualDiskFile file, final Callback< Long > callback ) {
        com.jalnonix.core.network.api.VirtualDiskService budgetApi = BudgetApiHolder.getBudgetApi();
        String id = file.getApiId();
        // Thrown synchronously, before any request is made, so the callback is never invoked for a
        // file without an API id; callers must catch it themselves.
        if ( id == null ) {
            throw new IllegalStateException( "No se reconoce el tipo del fichero seleccionado. Debe ser fichero o carpeta." );
        }
        budgetApi.deleteVirtualDiskFile( id ).enqueue( new BaseResponseCallback<>( new Callback< Long >() {
            // Uses the application context so the broadcast does not depend on any screen still
            // existing; if that context is null the broadcast is silently skipped.
            private void notifyPendingFileDeleted() {
                Intent intent = new Intent( "com.jalnonix.INTENT_FILTER_PENDING_FILE_UPLOAD_DELETED" );

                JalnonixApplication jalnonixApp = JalnonixApplication.getInstance();
                Context baseContext = jalnonixApp.getApplicationContext();

                if ( baseContext != null ) {
                   baseContext.sendBroadcast( intent );
                }
            }

            @Override
            public void onSuccess( Long aLong ) {
                // The broadcast goes out first and only on success, so listeners are notified even
                // when callback is null; a failure sends nothing.
                notifyPendingFileDeleted();

                if( callback != null ) {
                    callback.onSuccess( aLong );
                }
            }

            @Override
            public void onFailure( Throwable t, ApiError apiError ) {
                if( callback != null ) {
                    callback.onFailure( t, apiError );
                }
            }
        } ) );
    }
    /**
     * Starts a download for an item of type File; a Folder or any other type, null included,
     * throws IllegalArgumentException with a localized message instead.
     */
    public static void downloadFile(VirtualDiskFile file, Context context ) {
        VirtualDiskFile.TYPE fileType = file.getFileType();
        if ( fileType == VirtualDiskFile.TYPE.File ) {
            long fileId = file.getId();
            // The item's download URL is appended to the API base URL, so it is expected to be
            // relative to that base.
            String url = AppConstants.getApiBaseUrl() + file.getDownloadUrl();
            String fullFilename = file.getDisplayFullFilename();
            String mimeType = FileIconUtils.getMimeType( fullFilename );
            // Names whose extension gives no known MIME type fall back to the generic binary type,
            // so a non-null type always reaches getDownloadPath and download.
            mimeType = mimeType == null ? "application/octet-stream" : mimeType;
            // The sanitized name is used only to build the local path. The unsanitized display
            // name is still what download receives.
            String fileName = FileUtils.sanitizeFileName( fullFilename );

            String folderPath = FileUtils.getDownloadPath(fileName, mimeType, context);

            // A null or empty path shows a generic error dialog and returns; nothing is saved to
            // preferences and no download starts.
            if( TextUtils.isEmpty( folderPath ) ) {
                DialogUtils.showMessage(context.getString(R.string.Atencion), context.getString(R.string.error_Se_ha_producido_un_error_inesperado), context);
                return;
            }

            File f;
            // Below Android Q the sanitized file name is appended to folderPath; from Q on, the
            // value from getDownloadPath is used as the whole target path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q )
                f = new File( folderPath + fileName );
            else
                 f = new File(folderPath);

            // An id of 0 skips storing the path, so no preference entry "PHOTO0" is ever written
            // from here.
            if( fileId != 0 )
                savePhotoPath(f.getAbsolutePath() , String.valueOf(fileId), context);

            // The last argument is always false here, and the URL, display name, target file and
            // MIME type are the values computed above.
            DocumentAttachService.download( context, url, fullFilename, f, mimeType, false );
        }
        else if ( fileType == VirtualDiskFile.TYPE.Folder ){
            throw new IllegalArgumentException(context.getString(R.string.error_download_folder_not_file));
        }
        else{
            throw new IllegalArgumentException(context.getString(R.string.error_download_not_recognized));
        }
    }
    /**
     * Lists the entries for systemFolderId and delivers them in their natural (Comparable) order
     * rather than by date.
     */
    public static void listFiles(final Callback< List<VirtualDiskFile> > callback, long systemFolderId ) {
        BudgetApiHolder.getBudgetApi().listVirtualDiskFiles( systemFolderId ).enqueue( new BaseResponseCallback<>( new ApiCallbacks.Callback< List< VirtualDiskFile > >() {
            @Override
            public void onSuccess( List<VirtualDiskFile> virtualDiskFiles ) {
                if ( callback != null ) {
                    // Sorting happens in place on the list from the response and only when there
                    // is a callback to receive it.
                    Collections.sort( virtualDiskFiles );
                    callback.onSuccess( virtualDiskFiles );
                }
            }

            @Override
            public void onFailure(Throwable throwable, ApiError apiError) {
                if( callback != null ) {
                    callback.onFailure( throwable, apiError );
                }
            }
        } ) );
    }
    /**
     * Lists one page of a folder starting at offset, newest first.
     */
    public static void listFolder(VirtualDiskFile systemFolder, long offset, final Callback< List<VirtualDiskFile> > callback ) {
        // A system folder is identified by its code, any other folder by its numeric id turned
        // into text; systemFolder must not be null because both branches dereference it.
        BudgetApiHolder.getBudgetApi().listFolderFiles( systemFolder.isSystemFolder() ? systemFolder.getCode() : String.valueOf( systemFolder.getId() ), offset ).enqueue( new BaseResponseCallback<>( new ApiCallbacks.Callback<List<VirtualDiskFile>>() {
            @Override
            public void onSuccess( List<VirtualDiskFile> virtualDiskFiles ) {
                if ( callback != null ) {
                    Collections.sort( virtualDiskFiles, byDateDesc );
                    callback.onSuccess( virtualDiskFiles );
                }
            }

            @Override
            public void onFailure(Throwable throwable, ApiError apiError) {
                if ( callback != null ) {
                    callback.onFailure( throwable, apiError );
                }
            }
        }  ) );
    }

    /**
     * First page of listFilesFrom; pagination id 0 asks for the start of the list.
     */
    public static void listFilesFirstPage( final Callback< List<VirtualDiskFile> > callback, long sfid ) {
        listFilesFrom( callback, sfid, 0 );
    }

    /**
     * Despite its name, this requests listDeliveryNoteAttachments for sfid from paginationId and
     * returns the page sorted newest first.
     */
    public static void listFilesFrom( final Callback< List<VirtualDiskFile> > callback, final long sfid, final long paginationId ) {
        JalnonixApplication jalnonixApp = JalnonixApplication.getInstance();
        BudgetApiHolder.getBudgetApi().listDeliveryNoteAttachments( sfid, paginationId ).enqueue( new BaseResponseCallback<>( new Callback<List<VirtualDiskFile>>() {
            @Override
            public void onSuccess( List<VirtualDiskFile> virtualDiskFiles ) {
                if ( callback != null ) {
                    Collections.sort( virtualDiskFiles, byDateDesc );
                    callback.onSuccess( virtualDiskFiles );
                }
            }

            @Override
            public void onFailure( Throwable throwable, ApiError apiError ) {
                if ( callback != null ) {
                    callback.onFailure( throwable, apiError );
                }
            }
        } ) );
    }

    /**
     * First page of listChildrenFrom, using pagination id 0.
     */
    public static void listChildrenFirstPage( final Callback<List<VirtualDiskFile>> callback, long folderId ) {
        listChildrenFrom( callback, folderId, 0 );
    }

    /**
     * Requests listEntityAttachments for folderId starting at paginationId; the page is sorted
     * newest first before delivery.
     */
    public static void listChildrenFrom( final Callback<List<VirtualDiskFile>> callback, long folderId, long paginationId ) {
        BudgetApiHolder.getBudgetApi().listEntityAttachments( folderId, paginationId ).enqueue( new BaseResponseCallback<>( new Callback<List<VirtualDiskFile>>() {
            @Override
            public void onSuccess( List<VirtualDiskFile> virtualDiskFiles ) {
                if ( callback != null ) {
                    Collections.sort( virtualDiskFiles, byDateDesc );
                    callback.onSuccess( virtualDiskFiles );
                }
            }

            @Override
            public void onFailure( Throwable throwable, ApiError apiError ) {
                if ( callback != null ) {
                    callback.onFailure( throwable, apiError );
                }
            }
        } ) );
    }

    /**
     * First page of listDeletedFrom, using pagination id 0.
     */
    public static void listDeletedFirstPage( final Callback<List<VirtualDiskFile>> callback, long sfid ) {
        listDeletedFrom( callback, sfid, 0 );
    }

    /**
     * Requests listEstimateAttachments for sfid starting at paginationId and delivers the page
     * sorted newest first.
     */
    public static void listDeletedFrom( final Callback<List<VirtualDiskFile>> callback, final long sfid, final long paginationId ) {
        JalnonixApplication jalnonixApp = JalnonixApplication.getInstance();
        BudgetApiHolder.getBudgetApi().listEstimateAttachments( sfid, paginationId ).enqueue( new BaseResponseCallback<>( new Callback<List<VirtualDiskFile>>() {
            @Override
            public void onSuccess( List<VirtualDiskFile> virtualDiskFiles ) {
                if ( callback != null ) {
                    Collections.sort( virtualDiskFiles, byDateDesc );
                    callback.onSuccess( virtualDiskFiles );
                }
            }

            @Override
            public void onFailure( Throwable throwable, ApiError apiError ) {
                if ( callback != null ) {
                    callback.onFailure( throwable, apiError );
                }
            }
        } ) );
    }

    /**
     * First page of listRecentFrom, using pagination id 0.
     */
    public static void listRecentFirstPage( final Callback<List<VirtualDiskFile>> callback, long folderId ) {
        listRecentFrom( callback, folderId, 0 );
    }

    /**
     * The request carries the application's current period, read on every call.
     */
    public static void listRecentFrom( final Callback<List<VirtualDiskFile>> callback, long folderId, long paginationId ) {
        JalnonixApplication jalnonixApp = JalnonixApplication.getInstance();

        String period = jalnonixApp.getCurrentPeriod();
        // Calls listExpenseAttachments; the period is captured before enqueue, so a period change
        // while the request is in flight does not affect it.
        BudgetApiHolder.getBudgetApi().listExpenseAttachments( period, folderId, paginationId ).enqueue( new BaseResponseCallback<>( new Callback<List<VirtualDiskFile>>() {
            @Override
            public void onSuccess( List<VirtualDiskFile> virtualDiskFiles ) {
                if ( callback != null ) {
                    Collections.sort( virtualDiskFiles, byDateDesc );
                    callback.onSuccess( virtualDiskFiles );
                }
            }

            @Override
            public void onFailure( Throwable throwable, ApiError apiError ) {
                if ( callback != null ) {
                    callback.onFailure( throwable, apiError );
                }
            }
        } ) );
    }

    /**
     * First page of listTrashFrom, using pagination id 0.
     */
    public static void listTrashFirstPage( final Callback<List<VirtualDiskFile>> callback, long folderId ) {
        listTrashFrom( callback, folderId, 0 );
    }

    /**
     * Like listRecentFrom, the current period is sent along with the folder and pagination ids.
     */
    public static void listTrashFrom( final Callback<List<VirtualDiskFile>> callback, long folderId, long paginationId ) {
        JalnonixApplication jalnonixApp = JalnonixApplication.getInstance();

        String period = jalnonixApp.getCurrentPeriod();
        // Calls listIssuedInvoiceAttachments and, like the other paged lists, sorts the page
        // newest first before passing it on.
        BudgetApiHolder.getBudgetApi().listIssuedInvoiceAttachments( period, folderId, paginationId ).enqueue( new BaseResponseCallback<>(new Callback<List<VirtualDiskFile>>() {
                                                                                        @Override
                                                                                        public void onSuccess( List<VirtualDiskFile> virtualDiskFiles ) {
                                                                                            if ( callback != null ) {
                                                                                                Collections.sort( virtualDiskFiles, byDateDesc );
                                                                                                callback.onSuccess( virtualDiskFiles );
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void onFailure( Throwable throwable, ApiError apiError ) {
                                                                                            if ( callback != null ) {
                                                                                                callback.onFailure( throwable, apiError );
                                                                                            }
                                                                                        }
                                                                                    }
        ) );
    }


    /**
     * Fetches a single item by id and passes it on unsorted and unchanged; String.valueOf turns a
     * null id into the text "null", which is then sent as the id.
     */
    public static void getFile( Long id, final Callback<VirtualDiskFile> callback) {
        BudgetApiHolder.getBudgetApi().getVirtualDiskFile( String.valueOf( id ) ).enqueue( new BaseResponseCallback<>(new Callback<VirtualDiskFile>() {
                                                                                        @Override
                                                                                        public void onSuccess(VirtualDiskFile virtualDiskFiles ) {
                                                                                            if ( callback != null ) {
                                                                                                callback.onSuccess( virtualDiskFiles  );
                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void onFailure( Throwable throwable, ApiError apiError ) {
                                                                                            if ( callback != null ) {
                                                                                                callback.onFailure( throwable, apiError );
                                                                                            }
                                                                                        }
            }
        ) );
    }

    /**
     * Stores path under the key "PHOTO" plus the id, so id 42 uses "PHOTO42" and a later download
     * of the same id overwrites it.
     */
    private static void savePhotoPath(String path , String id, Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PHOTO"+id, path);

        // apply writes to disk asynchronously and reports no error, so the value is visible in
        // memory at once but the save is not confirmed.
        editor.apply();
    }

}
