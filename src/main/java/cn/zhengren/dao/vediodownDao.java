/*
 * Maps vediodown objects to rows of VEDIODOWN and back, addressing every column by position just
 * as the exam DAO does. createTable lays out the columns, bindValues fills a statement, and
 * readEntity builds an object from a cursor row. Every field here is nullable, including the flag
 * and the size, so null fields are left unbound and NULL columns read back as null. The row id in
 * _id is the key and is written back onto the entity after an insert.
 */
package cn.zhengren.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.zhengren.entity.vediodown;

/**
 * DAO for table "VEDIODOWN" (greenDAO style).
 */
public class vediodownDao extends AbstractDao<vediodown, Long> {

    public static final String TABLENAME = "VEDIODOWN";

    /**
     * Properties of entity vediodown. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VedioUrl = new Property(1, String.class, "vedioUrl", false, "VEDIO_URL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ClassName = new Property(3, String.class, "className", false, "CLASS_NAME");
        public final static Property ClassId = new Property(4, String.class, "classId", false, "CLASS_ID");
        public final static Property ChapterId = new Property(5, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(6, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property Locationurl = new Property(7, String.class, "locationurl", false, "LOCATIONURL");
        /**
         * Boolean and Integer are boxed, so IS_DONE and TOTAL_SIZE are plain INTEGER columns
         * without NOT NULL.
         */
        public final static Property IsDone = new Property(8, Boolean.class, "isDone", false, "IS_DONE");
        public final static Property TotalSize = new Property(9, Integer.class, "totalSize", false, "TOTAL_SIZE");
    }

    public vediodownDao(DaoConfig config) {
        super(config);
    }

    public vediodownDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite has no boolean column type, so IS_DONE is declared INTEGER and holds 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "\"VEDIODOWN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VEDIO_URL\" TEXT," + // 1: vedioUrl
                "\"NAME\" TEXT," + // 2: name
                "\"CLASS_NAME\" TEXT," + // 3: className
                "\"CLASS_ID\" TEXT," + // 4: classId
                "\"CHAPTER_ID\" TEXT," + // 5: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 6: chapterName
                "\"LOCATIONURL\" TEXT," + // 7: locationurl
                "\"IS_DONE\" INTEGER," + // 8: isDone
                "\"TOTAL_SIZE\" INTEGER);"); // 9: totalSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEDIODOWN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, vediodown entity) {
        // Cleared first because the helper binds skip null values; without the clear, a reused
        // statement would keep the last entity's value where this one has null.
        stmt.clearBindings();
        bindLong(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getVedioUrl());
        bindString(stmt, 3, entity.getName());
        bindString(stmt, 4, entity.getClassName());
        bindString(stmt, 5, entity.getClassId());
        bindString(stmt, 6, entity.getChapterId());
        bindString(stmt, 7, entity.getChapterName());
        bindString(stmt, 8, entity.getLocationurl());
        Boolean isDone = entity.getIsDone();
        // true is stored as 1 and false as 0, while null stays unbound and is written as NULL, so
        // the three cases stay apart.
        bindLong(stmt, 9, isDone == null ? null : (isDone ? 1L : 0L));
        Integer totalSize = entity.getTotalSize();
        // Widened to long because integers are bound only as long.
        bindLong(stmt, 10, totalSize == null ? null : totalSize.longValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, vediodown entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Skipping the bind for null is what leaves NULL in the column, given the clearBindings call
     * that comes first.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindLong(DatabaseStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public vediodown readEntity(Cursor cursor, int offset) {
        return new vediodown(
                cursor.isNull(offset) ? null : cursor.getLong(offset), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vedioUrl
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // className
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // classId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chapterId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chapterName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // locationurl
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isDone
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // totalSize
        );
    }

    @Override
    public void readEntity(Cursor cursor, vediodown entity, int offset) {
        // Builds a fresh object and copies each field across, so every field of entity, id
        // included, is replaced by the row's value.
        vediodown read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setVedioUrl(read.getVedioUrl());
        entity.setName(read.getName());
        entity.setClassName(read.getClassName());
        entity.setClassId(read.getClassId());
        entity.setChapterId(read.getChapterId());
        entity.setChapterName(read.getChapterName());
        entity.setLocationurl(read.getLocationurl());
        entity.setIsDone(read.getIsDone());
        entity.setTotalSize(read.getTotalSize());
    }

    @Override
    protected final Long updateKeyAfterInsert(vediodown entity, long rowId) {
        // rowId is the new _id, so hasKey is true for the entity from now on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(vediodown entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(vediodown entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
