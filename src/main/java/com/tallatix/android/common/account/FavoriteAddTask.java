/*
 * Adds a book to the user's favorites on the server, then mirrors it into the local favorites
 * table. The background step calls addFavorite, retries once after a relogin on 152, and turns the
 * Book into a BookSummary. The UI step first checks the local table for a duplicate. If folders
 * exist, it shows a folder-picker dialog whose FavoriteFolderClickListener does the save;
 * otherwise it saves straight into the default folder.
 */
package com.tallatix.android.common.account;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.BookSummary;
import com.tallatix.android.model.FavoriteFolder;
import com.tallatix.android.common.db.FavoriteDao;
import com.tallatix.android.common.db.FavoriteFolderDao;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.dialog.ContentDialog;

import java.util.ArrayList;
import java.util.List;

final class FavoriteAddTask
    extends
        BaseTask
{
    
    private DataRequester syncManager;
    private String bookId;
    private Activity activity;
    
    FavoriteAddTask(DataRequester syncManager, Activity activity, ApiService apiService, String taskDesc, String bookId,
            Activity activi)
    {
        super(activity, apiService, taskDesc, true, true, false);
        this.syncManager = syncManager;
        this.bookId = bookId;
        // Strings and dialogs use the last constructor argument, activi, rather than the Activity
        // passed to BaseTask; the two may be different objects.
        this.activity = activi;
    }
    
    @Override
    public final Object doInBackground()
        throws ApiException
    {
        Book favorite = syncManager.dataSource.addFavorite(bookId);
        if (favorite.getResult().getCode() == 152)
        {
            syncManager.relogin();
            favorite = syncManager.dataSource.addFavorite(bookId);
            // reget response
        }
        // A code other than 100 after the relogin becomes an ApiException, which BaseTask shows.
        if (favorite.getResult().getCode() != 100)
        {
            throw new ApiException(favorite.getResult());
        }
        // The BookSummary built from the response is what onPostExecute receives as its result.
        return new BookSummary(favorite);
    }
    
    @Override
    public final void onPostExecute(Object result)
    {
        BookSummary favorite = (BookSummary) result;
        // This instance is only handed to the folder dialog listener; the duplicate check and the
        // direct save below use static FavoriteDao methods.
        FavoriteDao favoriteDao = new FavoriteDao();
        try
        {
        	// 检查收藏书籍是否已经存在
            if (FavoriteDao.isFavorite(favorite.getBookId()))
            {
                // A book already in the local table is not saved again; only the repeat toast is
                // shown.
                AppUtil.showToast(activity.getString(R.string.book_favorites_repeat), false);
            }
            else
            {
            	// 添加新书籍到收藏
                List<FavoriteFolder> folders = new FavoriteFolderDao().getFolders();
                if (folders != null && folders.size() > 0)
                {
                	// 手动添加到分类
                    String[] folderNames = new String[folders.size() + 1];
                    folderNames[0] = activity.getString(R.string.default_folder_name);
                    for (int i = 1; i < folders.size() + 1; i++)
                    {
                        folderNames[i] = folders.get(i - 1).getName();
                    }
                    
                    // The dialog is shown and the method returns; the local save happens later and
                    // only if a row is clicked, so dismissing the dialog saves nothing locally.
                    ContentDialog dialog = new ContentDialog(activity, (byte) 0);
                    View view = View.inflate(activity, R.layout.dialog_favorites_category_layout, null);
                    ListView listView = (ListView) view.findViewById(R.id.dialog_favorites_category_layout_lv_bookfav);
                    listView.setOnItemClickListener(new FavoriteFolderClickListener(favorite, folders, favoriteDao, dialog));
                    listView.setAdapter(new ArrayAdapter(activity, R.layout.dialog_list_singltext, folderNames));
                    
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCustomView(view);
                    dialog.show();
                }
                else
                {
                	// 直接添加到默认收藏
                    // 设置时间戳用于排序
                    favorite.setTime(AppUtil.getCurrentTime());
                    // 封装成集合
                    List<BookSummary> favorites = new ArrayList<BookSummary>();
                    favorites.add(favorite);
                    FavoriteDao.saveFavorites(favorites, true);
                    AppUtil.showToast(R.string.book_favorites_add_success, false);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
}
