/*
 * Maps Page rows in a Room-backed SQLite table to and from Page objects, and also reads News rows
 * by tag. Three insertion adapters share the same SQL and bind order and differ only in conflict
 * policy (replace, ignore, abort); the deletion and update adapters match rows by the id column.
 * Each write method wraps its adapter call in a transaction that is marked successful only after
 * the adapter returns, so an exception rolls back the whole call. The list inserts suspend through
 * CoroutinesRoom.execute, while the other writes block the calling thread. The two Flow queries
 * bind their argument once, rerun whenever the Page table changes, and release their statement
 * only when the callable is finalized.
 */
package dev.leo.loshipeo.db.daos;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import dev.leo.loshipeo.db.entities.News;
import dev.leo.loshipeo.db.entities.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class PagesDao_Impl implements PagesDao {
  /**
   * Database behind every adapter and query; the transactions begun on it are what make a
   * multi-row write all-or-nothing.
   */
  private final RoomDatabase __db;

  /**
   * REPLACE policy: a row that collides on a key is removed and the new row written in its place.
   * Used by the single-page insert and the suspending list insert.
   */
  private final EntityInsertionAdapter<Page> __insertionAdapterOfPage;

  /**
   * IGNORE policy: a colliding row is skipped and the stored row kept, so one duplicate does not
   * fail the batch. Used only by insertInore.
   */
  private final EntityInsertionAdapter<Page> __insertionAdapterOfPage_1;

  /**
   * ABORT policy: a collision throws, and because the surrounding transaction is then never marked
   * successful, pages already written in the same call are rolled back too.
   */
  private final EntityInsertionAdapter<Page> __insertionAdapterOfPage_2;

  /**
   * Deletes by id alone; every other field of the passed Page is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Page> __deletionAdapterOfPage;

  /**
   * Rewrites every column of the row whose id matches the passed Page.
   */
  private final EntityDeletionOrUpdateAdapter<Page> __updateAdapterOfPage;

  public PagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPage = new EntityInsertionAdapter<Page>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices below, 1 for newsId through 10 for tagId;
        // changing one without the other writes values into the wrong columns.
        return "INSERT OR REPLACE INTO `Page` (`newsId`,`content`,`contentId`,`id`,`imageId`,`linkButton`,`number`,`textButton`,`title`,`tagId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Page value) {
        // Fields that may be null (content, imageId, linkButton, textButton, title) get an
        // explicit bindNull branch; newsId, contentId, id, number and tagId are bound with no null
        // check.
        stmt.bindLong(1, value.getNewsId());
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getContentId());
        stmt.bindLong(4, value.getId());
        if (value.getImageId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getImageId());
        }
        if (value.getLinkButton() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLinkButton());
        }
        stmt.bindLong(7, value.getNumber());
        if (value.getTextButton() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTextButton());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        stmt.bindLong(10, value.getTagId());
      }
    };
    this.__insertionAdapterOfPage_1 = new EntityInsertionAdapter<Page>(__db) {
      @Override
      public String createQuery() {
        // Same columns and bind order as the REPLACE adapter; only the conflict clause differs.
        return "INSERT OR IGNORE INTO `Page` (`newsId`,`content`,`contentId`,`id`,`imageId`,`linkButton`,`number`,`textButton`,`title`,`tagId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Page value) {
        stmt.bindLong(1, value.getNewsId());
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getContentId());
        stmt.bindLong(4, value.getId());
        if (value.getImageId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getImageId());
        }
        if (value.getLinkButton() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLinkButton());
        }
        stmt.bindLong(7, value.getNumber());
        if (value.getTextButton() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTextButton());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        stmt.bindLong(10, value.getTagId());
      }
    };
    this.__insertionAdapterOfPage_2 = new EntityInsertionAdapter<Page>(__db) {
      @Override
      public String createQuery() {
        // Same columns and bind order again, with ABORT as the conflict clause.
        return "INSERT OR ABORT INTO `Page` (`newsId`,`content`,`contentId`,`id`,`imageId`,`linkButton`,`number`,`textButton`,`title`,`tagId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Page value) {
        stmt.bindLong(1, value.getNewsId());
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getContentId());
        stmt.bindLong(4, value.getId());
        if (value.getImageId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getImageId());
        }
        if (value.getLinkButton() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLinkButton());
        }
        stmt.bindLong(7, value.getNumber());
        if (value.getTextButton() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTextButton());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        stmt.bindLong(10, value.getTagId());
      }
    };
    this.__deletionAdapterOfPage = new EntityDeletionOrUpdateAdapter<Page>(__db) {
      @Override
      public String createQuery() {
        // Only the id placeholder is bound, so two Page objects with equal ids delete the same
        // row.
        return "DELETE FROM `Page` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Page value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPage = new EntityDeletionOrUpdateAdapter<Page>(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders: ten SET values followed by the WHERE id; ABORT makes a key
        // collision throw.
        return "UPDATE OR ABORT `Page` SET `newsId` = ?,`content` = ?,`contentId` = ?,`id` = ?,`imageId` = ?,`linkButton` = ?,`number` = ?,`textButton` = ?,`title` = ?,`tagId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Page value) {
        stmt.bindLong(1, value.getNewsId());
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getContentId());
        stmt.bindLong(4, value.getId());
        if (value.getImageId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getImageId());
        }
        if (value.getLinkButton() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLinkButton());
        }
        stmt.bindLong(7, value.getNumber());
        if (value.getTextButton() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTextButton());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        stmt.bindLong(10, value.getTagId());
        // The id is bound both as a new value (index 4) and as the match key (index 11). A Page
        // with id 7 therefore rewrites row 7 in place, while a Page whose id is not stored updates
        // zero rows without error.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  @Override
  public void insert(final Page page) {
    // Refuses a blocking write while a suspending Room transaction is active on this thread.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, end in finally: if the adapter throws, endTransaction runs without
    // the success mark and the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPage.insert(page);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insert(final List<? extends Page> pages, Continuation<? super Unit> continuation) {
    // The true flag runs the callable inside a transaction on Room's executor and suspends the
    // caller. The Object returned is the coroutine result, Unit once it completes.
    return CoroutinesRoom.execute(__db, true, (Callable<Unit>)() -> {
      __db.beginTransaction();
      try {
        // All pages go through one transaction; an empty list writes nothing and still completes
        // with Unit.
        __insertionAdapterOfPage.insert(pages);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, continuation);
  }

  @Override
  public Object insertInore(final List<? extends Page> pages,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, (Callable<Unit>)() -> {
      __db.beginTransaction();
      try {
        // Uses the IGNORE adapter, so pages whose keys already exist are left as stored rather
        // than replaced.
        __insertionAdapterOfPage_1.insert(pages);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, continuation);
  }

  @Override
  public void insert(final Page... pages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the ABORT adapter; the first collision throws and undoes every page already inserted
      // by this call.
      __insertionAdapterOfPage_2.insert(pages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Page page) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting a page that is not stored
      // passes silently.
      __deletionAdapterOfPage.handle(page);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Page page) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPage.handle(page);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<? extends Page> pages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated by its own id within the single transaction; one failure rolls
      // back the earlier updates in the list.
      __updateAdapterOfPage.handleMultiple(pages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<News> getNewsByTag(final int tag) {
    // Reads the News table, not Page. Each column is aliased to its bare name so that
    // getColumnIndexOrThrow below can look it up; a missing column throws instead of returning -1.
    final String _sql = "select `News`.`content` AS `content`, `News`.`countView` AS `countView`, `News`.`dateFormat` AS `dateFormat`, `News`.`id` AS `id`, `News`.`tagsId` AS `tagsId`, `News`.`imageId` AS `imageId`, `News`.`isRecent` AS `isRecent`, `News`.`number` AS `number`, `News`.`published` AS `published`, `News`.`text` AS `text`, `News`.`title` AS `title`, `News`.`totalPages` AS `totalPages` from news where tagsId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tag);
    __db.assertNotSuspendingTransaction();
    // Blocking query on the calling thread, with the cursor not copied and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCountView = CursorUtil.getColumnIndexOrThrow(_cursor, "countView");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFormat");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTagsId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagsId");
      final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
      final int _cursorIndexOfIsRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecent");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfTotalPages = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPages");
      // getCount only sizes the list; no matching rows gives an empty list, never null.
      final List<News> _result = new ArrayList<News>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final News _item;
        _item = new News();
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final Integer _tmpCountView;
        // countView and number are read as Integer behind an isNull check, so a NULL stays null;
        // the int columns use getInt, where a NULL reads as 0.
        if (_cursor.isNull(_cursorIndexOfCountView)) {
          _tmpCountView = null;
        } else {
          _tmpCountView = _cursor.getInt(_cursorIndexOfCountView);
        }
        _item.setCountView(_tmpCountView);
        final String _tmpDateFormat;
        _tmpDateFormat = _cursor.getString(_cursorIndexOfDateFormat);
        _item.setDateFormat(_tmpDateFormat);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpTagsId;
        _tmpTagsId = _cursor.getInt(_cursorIndexOfTagsId);
        _item.setTagsId(_tmpTagsId);
        final String _tmpImageId;
        _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
        _item.setImageId(_tmpImageId);
        final boolean _tmpIsRecent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRecent);
        // isRecent is stored as an integer; any nonzero value maps to true, for example 1 to true
        // and 0 to false.
        _tmpIsRecent = _tmp != 0;
        _item.setRecent(_tmpIsRecent);
        final Integer _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        }
        _item.setNumber(_tmpNumber);
        final int _tmpPublished;
        _tmpPublished = _cursor.getInt(_cursorIndexOfPublished);
        _item.setPublished(_tmpPublished);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item.setText(_tmpText);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final int _tmpTotalPages;
        _tmpTotalPages = _cursor.getInt(_cursorIndexOfTotalPages);
        _item.setTotalPages(_tmpTotalPages);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps run in finally, so an exception while mapping rows still closes the cursor and
      // returns the statement to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<Integer>> getPageFromNews(final int newsId) {
    // Emits the ids of all pages stored under one news id.
    final String _sql = "select id from Page where newsId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, newsId);
    // Non-transactional flow observing only the Page table: it queries once on collection and
    // again after each change to Page, reusing the statement bound above.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Page"}, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // Column 0 is the only selected column; a NULL id is kept as null in the list.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Page> getPage(final int id) {
    // Selects the full row for one page id.
    final String _sql = "select `Page`.`newsId` AS `newsId`, `Page`.`content` AS `content`, `Page`.`contentId` AS `contentId`, `Page`.`id` AS `id`, `Page`.`imageId` AS `imageId`, `Page`.`linkButton` AS `linkButton`, `Page`.`number` AS `number`, `Page`.`textButton` AS `textButton`, `Page`.`title` AS `title`, `Page`.`tagId` AS `tagId` from Page where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Page"}, new Callable<Page>() {
      @Override
      public Page call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsId");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfLinkButton = CursorUtil.getColumnIndexOrThrow(_cursor, "linkButton");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfTextButton = CursorUtil.getColumnIndexOrThrow(_cursor, "textButton");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
          final Page _result;
          // Only the first row is read; when nothing matches, null is emitted. For example,
          // getPage(5) emits null while row 5 is absent, then a Page once row 5 is inserted.
          if(_cursor.moveToFirst()) {
            final int _tmpNewsId;
            _tmpNewsId = _cursor.getInt(_cursorIndexOfNewsId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final int _tmpContentId;
            _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Integer _tmpImageId;
            // imageId is the only integer column read with a null check; a NULL in newsId,
            // contentId, number or tagId reads as 0.
            if (_cursor.isNull(_cursorIndexOfImageId)) {
              _tmpImageId = null;
            } else {
              _tmpImageId = _cursor.getInt(_cursorIndexOfImageId);
            }
            final String _tmpLinkButton;
            _tmpLinkButton = _cursor.getString(_cursorIndexOfLinkButton);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            final String _tmpTextButton;
            _tmpTextButton = _cursor.getString(_cursorIndexOfTextButton);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final int _tmpTagId;
            _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
            // Constructor arguments follow the table's column order, the same order the insertion
            // adapters bind.
            _result = new Page(_tmpNewsId,_tmpContent,_tmpContentId,_tmpId,_tmpImageId,_tmpLinkButton,_tmpNumber,_tmpTextButton,_tmpTitle,_tmpTagId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
