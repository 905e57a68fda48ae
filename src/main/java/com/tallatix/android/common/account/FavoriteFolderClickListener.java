/*
 * Handles a tap in the folder-picker list built by FavoriteAddTask. It timestamps the book,
 * assigns the chosen folder's id unless the default row was tapped, saves the book to the local
 * favorites table, shows a toast and closes the dialog.
 */
package com.tallatix.android.common.account;

import android.view.View;
import android.widget.AdapterView;

import com.tallatix.android.model.BookSummary;
import com.tallatix.android.model.FavoriteFolder;
import com.tallatix.android.common.db.FavoriteDao;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.dialog.ContentDialog;

import java.util.ArrayList;
import java.util.List;

final class FavoriteFolderClickListener
    implements
        AdapterView.OnItemClickListener
{
    
    private BookSummary favorite;
    /**
     * Holds the folders in the same order as list rows 1 onward; row 0 is the default entry and
     * has no matching folder.
     */
    private List favoriteFolders;
    private FavoriteDao favoriteDao;
    private ContentDialog dialog;
    
    FavoriteFolderClickListener(BookSummary favorite, List favoriteFolders, FavoriteDao favoriteDao, ContentDialog dialog)
    {
        this.favorite = favorite;
        this.favoriteFolders = favoriteFolders;
        this.favoriteDao = favoriteDao;
        this.dialog = dialog;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // 设置时间戳用于排序
        favorite.setTime(AppUtil.getCurrentTime());
        // At position 0 the folderId already in the BookSummary is kept; any other row reads one
        // index lower, e.g. position 3 uses favoriteFolders.get(2).
        if (position != 0)
        {
            favorite.setFolderId(String.valueOf(((FavoriteFolder) favoriteFolders.get(position - 1)).getId()));
        }
        // 封装成集合
        List<BookSummary> favorites = new ArrayList<BookSummary>();
        favorites.add(favorite);
        FavoriteDao.saveFavorites(favorites, true);
        AppUtil.showToast(R.string.book_favorites_add_success, false);
        // The dialog is cancelled only after the save and toast have run.
        dialog.cancel();
    }
    
}
