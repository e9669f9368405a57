/*
 * Maps DownExam objects to rows of DOWN_EXAM and back. createTable and dropTable manage the table,
 * bindValues writes an entity's fields into a prepared insert or update statement, and readEntity
 * fills an entity from a cursor row. The Properties indexes, the column order in createTable, the
 * bind positions and the cursor offsets must all agree, because each is addressed by position. The
 * row id in _id is the key, and after an insert the new row id is written back onto the entity.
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

import cn.zhengren.entity.DownExam;

/**
 * DAO for table "DOWN_EXAM" (greenDAO style).
 */
public class DownExamDao extends AbstractDao<DownExam, Long> {

    public static final String TABLENAME = "DOWN_EXAM";

    /**
     * Properties of entity DownExam. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the row, matching the cursor offset used
         * in readEntity; the true flag marks the primary key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MockBaseId = new Property(1, String.class, "mockBaseId", false, "MOCK_BASE_ID");
        public final static Property MockBaseName = new Property(2, String.class, "mockBaseName", false, "MOCK_BASE_NAME");
        public final static Property MockId = new Property(3, String.class, "mockId", false, "MOCK_ID");
        public final static Property MockSubjectId = new Property(4, String.class, "mockSubjectId", false, "MOCK_SUBJECT_ID");
        public final static Property MockSubjectName = new Property(5, String.class, "mockSubjectName", false, "MOCK_SUBJECT_NAME");
        public final static Property MockTypeId = new Property(6, String.class, "mockTypeId", false, "MOCK_TYPE_ID");
        public final static Property MockTypeName = new Property(7, String.class, "mockTypeName", false, "MOCK_TYPE_NAME");
        public final static Property MockName = new Property(8, String.class, "mockName", false, "MOCK_NAME");
        /**
         * These three fields are int.class, so their columns are NOT NULL in createTable; a
         * missing value is stored as 0, never as NULL.
         */
        public final static Property MockTime = new Property(9, int.class, "mockTime", false, "MOCK_TIME");
        public final static Property UnitId = new Property(10, String.class, "unitId", false, "UNIT_ID");
        public final static Property UnitName = new Property(11, String.class, "unitName", false, "UNIT_NAME");
        public final static Property UnitTime = new Property(12, int.class, "unitTime", false, "UNIT_TIME");
        public final static Property Time = new Property(13, int.class, "time", false, "TIME");
    }

    public DownExamDao(DaoConfig config) {
        super(config);
    }

    public DownExamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY makes it SQLite's row id, so an insert without an id gets a
        // fresh one.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_EXAM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MOCK_BASE_ID\" TEXT," + // 1: mockBaseId
                "\"MOCK_BASE_NAME\" TEXT," + // 2: mockBaseName
                "\"MOCK_ID\" TEXT," + // 3: mockId
                "\"MOCK_SUBJECT_ID\" TEXT," + // 4: mockSubjectId
                "\"MOCK_SUBJECT_NAME\" TEXT," + // 5: mockSubjectName
                "\"MOCK_TYPE_ID\" TEXT," + // 6: mockTypeId
                "\"MOCK_TYPE_NAME\" TEXT," + // 7: mockTypeName
                "\"MOCK_NAME\" TEXT," + // 8: mockName
                "\"MOCK_TIME\" INTEGER NOT NULL ," + // 9: mockTime
                "\"UNIT_ID\" TEXT," + // 10: unitId
                "\"UNIT_NAME\" TEXT," + // 11: unitName
                "\"UNIT_TIME\" INTEGER NOT NULL ," + // 12: unitTime
                "\"TIME\" INTEGER NOT NULL );"); // 13: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_EXAM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownExam entity) {
        // Clearing first matters because the statement is reused: a null field just skips its
        // bind, and without the clear the previous entity's value would be written instead of
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 unbound, so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }
        // The eight text fields in column order: array index i binds to statement position i + 2,
        // so getMockBaseId at i = 0 goes to position 2 and getMockName at i = 7 to position 9.
        String[] texts = {entity.getMockBaseId(), entity.getMockBaseName(), entity.getMockId(),
                entity.getMockSubjectId(), entity.getMockSubjectName(), entity.getMockTypeId(),
                entity.getMockTypeName(), entity.getMockName()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        // Statement positions are 1-based, one above the column index, so column 9 (MOCK_TIME)
        // binds at position 10.
        stmt.bindLong(10, entity.getMockTime());
        if (entity.getUnitId() != null) {
            stmt.bindString(11, entity.getUnitId());
        }
        if (entity.getUnitName() != null) {
            stmt.bindString(12, entity.getUnitName());
        }
        stmt.bindLong(13, entity.getUnitTime());
        stmt.bindLong(14, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownExam entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DownExam readEntity(Cursor cursor, int offset) {
        // The constructor takes no id; the placeholder nulls and zeros are all overwritten by the
        // readEntity call below.
        DownExam entity = new DownExam(null, null, null, null, null, null, null, null, 0, null, null, 0, 0);
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownExam entity, int offset) {
        // offset is where this entity's columns start in the cursor row, so column k is read at
        // offset + k.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMockBaseId(text(cursor, offset + 1));
        entity.setMockBaseName(text(cursor, offset + 2));
        entity.setMockId(text(cursor, offset + 3));
        entity.setMockSubjectId(text(cursor, offset + 4));
        entity.setMockSubjectName(text(cursor, offset + 5));
        entity.setMockTypeId(text(cursor, offset + 6));
        entity.setMockTypeName(text(cursor, offset + 7));
        entity.setMockName(text(cursor, offset + 8));
        // These columns are NOT NULL, so getInt needs no null check.
        entity.setMockTime(cursor.getInt(offset + 9));
        entity.setUnitId(text(cursor, offset + 10));
        entity.setUnitName(text(cursor, offset + 11));
        entity.setUnitTime(cursor.getInt(offset + 12));
        entity.setTime(cursor.getInt(offset + 13));
    }

    /**
     * Keeps a NULL column as a null field.
     */
    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(DownExam entity, long rowId) {
        // rowId equals _id because _id is the INTEGER PRIMARY KEY alias.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownExam entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DownExam entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
