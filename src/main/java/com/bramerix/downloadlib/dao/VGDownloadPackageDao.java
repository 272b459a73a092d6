/*
 * Maps VoiceGuidePackage objects to rows of the VGDOWNLOAD_PACKAGE table and back, through
 * greenDAO's AbstractDao. The position of each column is shared by four places that must stay in
 * step: the Properties ordinals, the column order in createTable, the 1-based bind indices in
 * bindValues, and the cursor offsets in readEntity. Writes go through bindValues; reads go through
 * readKey and readEntity. After an insert, updateKeyAfterInsert stores the new row id in the
 * entity.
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
import unnamed.VoiceGuidePackage;

/**
 * The table of downloaded offline packages (entity VoiceGuidePackage), in greenDAO's generated form.
 */
public class VGDownloadPackageDao extends AbstractDao<VoiceGuidePackage, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "VGDOWNLOAD_PACKAGE";

    /** The columns of the table, one property each. */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which is also its cursor offset in
         * readEntity. The true flag marks the primary key, stored in SQLite's "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageId = new Property(1, String.class, "packageId", false, "PACKAGE_ID");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * Primitive fields (int, long, float) map to NOT NULL columns, while String and Long
         * fields map to nullable ones.
         */
        public final static Property CityId = new Property(3, int.class, "cityId", false, "CITY_ID");
        public final static Property LanguageId = new Property(4, long.class, "languageId", false, "LANGUAGE_ID");
        public final static Property LanguageName = new Property(5, String.class, "languageName", false, "LANGUAGE_NAME");
        public final static Property SpeakerId = new Property(6, long.class, "speakerId", false, "SPEAKER_ID");
        public final static Property SpeakerName = new Property(7, String.class, "speakerName", false, "SPEAKER_NAME");
        public final static Property VoiceCount = new Property(8, int.class, "voiceCount", false, "VOICE_COUNT");
        public final static Property SizeMb = new Property(9, float.class, "sizeMb", false, "SIZE_MB");
    }

    public VGDownloadPackageDao(DaoConfig config) {
        super(config);
    }

    public VGDownloadPackageDao(DaoConfig config, DownloadDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing ifNotExists as true lets this run on a database that already has the table without
     * raising an error. The DDL column order must match the Properties ordinals.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VGDOWNLOAD_PACKAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PACKAGE_ID\" TEXT," +
                "\"PACKAGE_NAME\" TEXT," +
                "\"CITY_ID\" INTEGER NOT NULL," +
                "\"LANGUAGE_ID\" INTEGER NOT NULL," +
                "\"LANGUAGE_NAME\" TEXT," +
                "\"SPEAKER_ID\" INTEGER NOT NULL," +
                "\"SPEAKER_NAME\" TEXT," +
                "\"VOICE_COUNT\" INTEGER NOT NULL," +
                "\"SIZE_MB\" REAL NOT NULL);");
    }

    /**
     * Passing ifExists as false makes the statement fail when the table is absent.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VGDOWNLOAD_PACKAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceGuidePackage entity) {
        // A null field skips its bind. Clearing first therefore turns that parameter into NULL
        // instead of leaving a value from the previously bound entity.
        stmt.clearBindings();

        // With no id bound, parameter 1 stays NULL, so SQLite assigns the next AUTOINCREMENT
        // rowid.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String packageId = entity.packageId;
        if (packageId != null) {
            stmt.bindString(2, packageId);
        }
        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
        // Bind indices are the Properties ordinal plus one; for example, CityId at ordinal 3 binds
        // at index 4. The int is widened to long.
        stmt.bindLong(4, entity.cityId);
        stmt.bindLong(5, entity.languageId);
        String languageName = entity.languageName;
        if (languageName != null) {
            stmt.bindString(6, languageName);
        }
        stmt.bindLong(7, entity.speakerId);
        String speakerName = entity.speakerName;
        if (speakerName != null) {
            stmt.bindString(8, speakerName);
        }
        stmt.bindLong(9, entity.voiceCount);
        // The float is widened to double for REAL storage and is read back with getFloat.
        stmt.bindDouble(10, entity.sizeMb);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceGuidePackage entity) {
        // Wraps the platform statement so both overloads share the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block. The offset lets the entity start
        // later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VoiceGuidePackage readEntity(Cursor cursor, int offset) {
        VoiceGuidePackage entity = new VoiceGuidePackage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VoiceGuidePackage entity, int offset) {
        // Nullable columns are checked with isNull before reading. Primitive columns are read
        // directly because the schema declares them NOT NULL.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.packageId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.packageName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.cityId = cursor.getInt(offset + 3);
        entity.languageId = cursor.getLong(offset + 4);
        entity.languageName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.speakerId = cursor.getLong(offset + 6);
        entity.speakerName = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.voiceCount = cursor.getInt(offset + 8);
        entity.sizeMb = cursor.getFloat(offset + 9);
    }

    @Override
    protected final Long updateKeyAfterInsert(VoiceGuidePackage entity, long rowId) {
        // Writes the database-assigned id into the entity, so later updates and deletes can find
        // its row. For example, an insert that returns rowId 7 sets id to 7.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(VoiceGuidePackage entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(VoiceGuidePackage entity) {
        // An entity whose id is still null counts as having no key.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
