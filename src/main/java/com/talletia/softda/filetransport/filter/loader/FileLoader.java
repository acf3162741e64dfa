/*
 * Configures a CursorLoader over the external MediaStore files table. It returns the
 * FileTypes.mediaColumns columns for rows whose path matches any of the document LIKE patterns,
 * ordered by path descending.
 */
package com.talletia.softda.filetransport.filter.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.talletia.softda.filetransport.filemanager.FileTypes;

public class FileLoader extends CursorLoader {

    public FileLoader(Context context) {
        super(context);

        final Uri uri = MediaStore.Files.getContentUri("external");
        final String[] projection = FileTypes.mediaColumns;
        // Each ? is bound in order to one entry of FileTypes.documentLikePatterns, so adding or
        // removing a pattern needs a matching change to this string.
        final String selection = "_data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ? or _data like ?";
        final String[] selectionArgs = FileTypes.documentLikePatterns;
        final String sortOrder = MediaStore.Files.FileColumns.DATA + " DESC";
        setProjection(projection);
        setUri(uri);
        setSelection(selection);
        setSelectionArgs(selectionArgs);
        setSortOrder(sortOrder);
    }
}
