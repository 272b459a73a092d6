/*
 * Maps PackageFile objects to rows of the VOICE_DOWN_LOAD_ITEM table and back, through greenDAO's
 * AbstractDao. Columns line up by position across the Properties ordinals, the createTable column
 * order, the 1-based bind indices and the readEntity cursor offsets. Rows carry a PACKAGE_ID, but
 * the schema declares no foreign key, so rows here are not removed when a package row goes.
 */
package com.bramerix.downloadlib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DownloadDaoSession;
import unnamed.PackageFile;

/**
 * The table of the recordings of the downloaded packages (entity PackageFile), in greenDAO's generated form.
 */
public class VoiceDownLoadItemDao extends AbstractDao<PackageFile, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "VOICE_DOWN_LOAD_ITEM";

    /** The columns of the table, one property each. */
    public static class Properties {
        /**
         * The ordinal equals the cursor offset used in readEntity. Id is the primary key, stored
         * in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageId = new Property(1, String.class, "packageId", false, "PACKAGE_ID");
        /**
         * CityId is a long here, although the package table holds its city id as an int.
         */
        public final static Property CityId = new Property(2, long.class, "cityId", false, "CITY_ID");
        public final static Property VoiceId = new Property(3, int.class, "voiceId", false, "VOICE_ID");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        /**
         * SIZE is stored as TEXT, not as a number, so sorting or summing on it in SQL works on
         * strings.
         */
        public final static Property Size = new Property(6, String.class, "size", false, "SIZE");
    }

    public VoiceDownLoadItemDao(DaoConfig config) {
        super(config);
    }

    public VoiceDownLoadItemDao(DaoConfig config, DownloadDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The schema declares no index on PACKAGE_ID, so filtering by package scans the table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_DOWN_LOAD_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PACKAGE_ID\" TEXT," +
                "\"CITY_ID\" INTEGER NOT NULL," +
                "\"VOICE_ID\" INTEGER NOT NULL," +
                "\"URL\" TEXT," +
                "\"NAME\" TEXT," +
                "\"SIZE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_DOWN_LOAD_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PackageFile entity) {
        // Because null strings skip their bind, clearing first makes them NULL instead of keeping
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id leaves the key parameter NULL, which lets SQLite assign a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String packageId = entity.packageId;
        if (packageId != null) {
            stmt.bindString(2, packageId);
        }
        // Bind index is ordinal plus one; for example, CityId at ordinal 2 binds at index 3.
        stmt.bindLong(3, entity.cityId);
        stmt.bindLong(4, entity.voiceId);
        String url = entity.url;
        if (url != null) {
            stmt.bindString(5, url);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(6, name);
        }
        String size = entity.size;
        if (size != null) {
            stmt.bindString(7, size);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PackageFile entity) {
        // Routes the platform statement through the shared DatabaseStatement binding.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of the entity's block, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PackageFile readEntity(Cursor cursor, int offset) {
        PackageFile entity = new PackageFile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PackageFile entity, int offset) {
        // Only the nullable TEXT and key columns are checked with isNull; CITY_ID and VOICE_ID are
        // NOT NULL.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.packageId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.cityId = cursor.getLong(offset + 2);
        entity.voiceId = cursor.getInt(offset + 3);
        entity.url = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.name = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.size = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    @Override
    protected final Long updateKeyAfterInsert(PackageFile entity, long rowId) {
        // Stores the new rowid in the entity, so later updates and deletes address that row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(PackageFile entity) {
        // A null entity gives a null key.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(PackageFile entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
