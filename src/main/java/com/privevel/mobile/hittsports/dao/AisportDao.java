/*
 * Reads and writes rows in the SQLite file localdatabase.db under DBManager.DB_PATH, mapping them
 * by column name into KDicVersion dictionary entries, KCityDicVersion city/district entries and
 * StadiumMsg messages. Each public method opens the database itself, runs one query, insert,
 * update or delete, copies the columns it needs, and closes the database in finally, so no
 * connection is shared between calls. Every database method catches Exception and prints it, so a
 * failure reaches callers as an empty list, null or an empty string instead of an exception. The
 * insert and delete methods are synchronized on the single instance, while updateDicVersion and
 * all reads are not.
 */
package com.privevel.mobile.hittsports.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.privevel.mobile.hittsports.bean.KCityDicVersion;
import com.privevel.mobile.hittsports.bean.KDicVersion;
import com.privevel.mobile.hittsports.bean.StadiumMsg;
import com.privevel.mobile.hittsports.utils.DBManager;

import java.util.ArrayList;
import java.util.List;

public class AisportDao {
    /**
     * Created on the first getInstance call and then reused; the class keeps no other per-instance
     * state, so every caller works against the same file through the same object.
     */
    private static AisportDao instance; 

	/**
	 * Used as the Log tag for the debug lines written after reads, inserts, updates and deletes.
	 */
	private final static String TAG = AisportDao.class.getSimpleName(); 

    //单例模式
    public static AisportDao getInstance() {
        if (instance == null) {
            instance = new AisportDao();
        }
        return instance;
    }
    
    //查找所有基础数据版本
    public List<KDicVersion> getLocalDicVersion() {

		// Returned as is, so it stays empty when the table has no rows or when opening or querying
		// throws.
		List<KDicVersion> dicList = new ArrayList<KDicVersion>();

		SQLiteDatabase db = null;

		try {
			// openOrCreateDatabase creates the file if it is missing; a new empty file has no
			// kDicVersionListTable, so the query below throws, the catch prints it, and the empty
			// list is returned.
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);

			// Null columns, selection and order mean every column of every row, in whatever order
			// SQLite returns them, since no ORDER BY is given.
			Cursor cursor = db.query("kDicVersionListTable", null, null, null,
					null, null, null);
			while (cursor.moveToNext()) {

				KDicVersion dic = new KDicVersion();

				// The object is added before its fields are set; because the list holds the same
				// reference, it still ends up filled, but if a column read throws partway, that
				// half-filled object stays in the returned list.
				dicList.add(dic);

				// getColumnIndex returns -1 for a column the table lacks, and reading index -1
				// throws, which ends the loop and returns the rows gathered so far.
				dic.dictid = cursor.getInt(cursor.getColumnIndex("dictid"));
				dic.name = cursor.getString(cursor.getColumnIndex("name"));
				dic.sort = cursor.getInt(cursor.getColumnIndex("sort"));
				dic.curversion = cursor.getInt(cursor
						.getColumnIndex("curversion"));
				dic.value = cursor.getString(cursor.getColumnIndex("value"));
				dic.courttypeid = cursor.getInt(cursor
						.getColumnIndex("courttypeid"));

				Log.d(TAG, dic.toString());

			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// The isOpen check makes close run only when openOrCreateDatabase succeeded and db was
			// assigned.
			if (db != null && db.isOpen())
				db.close();

		}
		return dicList;
	}
    
  //查找所有基础数据
    public List<KDicVersion> getLocalDicVersionByTable(String tableName) {

		List<KDicVersion> dicList = new ArrayList<KDicVersion>();

		SQLiteDatabase db = null;

		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);

			// tableName is used directly as the table to read, so any table holding the six
			// dictionary columns works; findEventTypes, for example, passes kEventTypeTable.
			Cursor cursor = db.query(tableName, null, null, null,
					null, null, null);
			while (cursor.moveToNext()) {

				KDicVersion dic = new KDicVersion();

				dicList.add(dic);

				dic.dictid = cursor.getInt(cursor.getColumnIndex("dictid"));
				dic.name = cursor.getString(cursor.getColumnIndex("name"));
				dic.sort = cursor.getInt(cursor.getColumnIndex("sort"));
				dic.curversion = cursor.getInt(cursor
						.getColumnIndex("curversion"));
				dic.value = cursor.getString(cursor.getColumnIndex("value"));
				dic.courttypeid = cursor.getInt(cursor
						.getColumnIndex("courttypeid"));

				Log.d(TAG, dic.toString());

			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (db != null && db.isOpen())
				db.close();

		}
		return dicList;
	}
    //更新版本
    public void updateDicVersion( KDicVersion KDicVersion) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"+ "localdatabase.db", null);

            // Rows are matched only by dictid and the other five columns are overwritten; when no
            // row has that dictid nothing changes and no row is inserted.
            String sql = "update kDicVersionListTable set name=?, sort=?, curversion=?, value=?, courttypeid=? where dictid=?";
            // The bind array must follow the placeholder order: name, sort, curversion, value and
            // courttypeid for the SET list, then dictid last for the WHERE clause.
            db.execSQL(sql, new Object[]{KDicVersion.name, KDicVersion.sort,KDicVersion.curversion,KDicVersion.value,KDicVersion.courttypeid,KDicVersion.dictid});
            // Written whenever execSQL returns, including when zero rows matched the dictid.
            Log.d(TAG, "update dicVersion success");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
    //清空表数据
    public synchronized void deleteDicByTable(String tableName) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // A null whereClause removes every row but keeps the table and its columns, so
            // insertDicByTable can fill it again afterwards.
            db.delete(tableName, null, null);
            Log.d(TAG, "delete success");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
    
    //数据表 插入数据
    public synchronized void insertDicByTable(String TableName,KDicVersion sDicVersion) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // ContentValues keys are column names, so the target table must have columns dictid,
            // name, sort, curversion, value and courttypeid or the insert fails.
            ContentValues values = new ContentValues();
            values.put("dictid", sDicVersion.dictid);
            values.put("name", sDicVersion.name);
            values.put("sort", sDicVersion.sort);
            values.put("curversion", sDicVersion.curversion);
            values.put("value", sDicVersion.value);
            values.put("courttypeid", sDicVersion.courttypeid);
            values.put("value", sDicVersion.value);
            // SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing;
            // that result is ignored, so the log line below is written either way.
            db.insert(TableName, null,values);
            Log.d(TAG, "insert table:"+TableName+" name:"+ sDicVersion.name + "  success");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
    
  //数据表 插入数据 城市数据
    public synchronized void insertDicByCityTable(String TableName,KCityDicVersion cityDicVersion) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            ContentValues values = new ContentValues();
            // Writes the seven city columns cid, name, pid, sort, isopen, did and district; the
            // readers below fetch several rows per cid, one for each district.
            values.put("cid", cityDicVersion.cid);
            values.put("cid", cityDicVersion.cid);
            values.put("name", cityDicVersion.name);
            values.put("pid", cityDicVersion.pid);
            values.put("sort", cityDicVersion.sort);
            values.put("isopen", cityDicVersion.isopen);
            values.put("did", cityDicVersion.did);
            values.put("district", cityDicVersion.district);
            // As with insertDicByTable, a -1 return from insert is not checked before logging.
            db.insert(TableName, null, values);
            Log.d(TAG, "insert table:"+TableName+" name:"+ cityDicVersion.name + "  success");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
    
    /**
     * Inserts every element of rows into staduimMsg over one open database; each insert is its own
     * statement with no enclosing transaction, so if an element throws (a null entry, for example)
     * the rows before it stay written and the rest are skipped.
     */
    public synchronized void insertMsg(List<StadiumMsg>  rows) {
        SQLiteDatabase db = null;
        try {
        	db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
        	// An empty list just opens and closes the database; a null list throws on size() and
        	// is caught.
        	for (int i = 0; i < rows.size(); i++) {
        		StadiumMsg rowsEntity = rows.get(i);
	            ContentValues values = new ContentValues();
	            values.put("statestr", rowsEntity.statestr);
	            values.put("clsname", rowsEntity.clsname);
	            values.put("stadiummsgid", rowsEntity.stadiummsgid);
	            values.put("msgversionno", rowsEntity.msgversionno);
	            values.put("title", rowsEntity.title);
	            values.put("content", rowsEntity.content);
	            values.put("createtime", rowsEntity.createtime);
	            values.put("stadiumid", rowsEntity.stadiumid);
	            values.put("clsid", rowsEntity.clsid);
	            values.put("bsnsid", rowsEntity.bsnsid);
	            values.put("state", rowsEntity.state);
	            values.put("ishandled", rowsEntity.ishandled);
	            // This table name is the one getMsg reads, so both must stay spelled the same.
	            db.insert("staduimMsg", null, values);
			}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
    
    /**
     * Returns every stored message in query order with no filter on state or ishandled; the list
     * is empty when the table is empty or the read fails.
     */
    public List<StadiumMsg> getMsg() {
        List<StadiumMsg> rowsList = new ArrayList<StadiumMsg>();

        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            Cursor cursor = db.query("staduimMsg", null, null, null, null, null, null);
            while (cursor.moveToNext()) { 
            	StadiumMsg rowsEntity = new StadiumMsg();
            	// Added before filling, so a failing column read leaves a partly filled message in
            	// the list.
            	rowsList.add(rowsEntity);
            	rowsEntity.statestr = cursor.getString(cursor.getColumnIndex("statestr"));
            	rowsEntity.clsname = cursor.getString(cursor.getColumnIndex("clsname"));
            	rowsEntity.stadiummsgid = cursor.getInt(cursor.getColumnIndex("stadiummsgid"));
            	rowsEntity.msgversionno = cursor.getInt(cursor.getColumnIndex("msgversionno"));
            	rowsEntity.title = cursor.getString(cursor.getColumnIndex("title"));
            	rowsEntity.content = cursor.getString(cursor.getColumnIndex("content"));
            	rowsEntity.createtime = cursor.getString(cursor.getColumnIndex("createtime"));
            	rowsEntity.stadiumid = cursor.getInt(cursor.getColumnIndex("stadiumid"));
            	rowsEntity.clsid = cursor.getInt(cursor.getColumnIndex("clsid"));
            	rowsEntity.bsnsid = cursor.getInt(cursor.getColumnIndex("bsnsid"));
            	rowsEntity.state = cursor.getInt(cursor.getColumnIndex("state"));
            	rowsEntity.ishandled = cursor.getInt(cursor.getColumnIndex("ishandled"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return rowsList;
    }
    //根据dictId查询
    public KDicVersion findDicVersionById(KDicVersion sDicVersion) {
        KDicVersion dicVersion = null;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // Only the dictid of the argument is used, concatenated into the selection as text,
            // e.g. dictid 5 gives "dictid=5"; a null argument throws here and the method returns
            // null.
            Cursor cursor = db.query("kDicVersionListTable", null, "dictid=" + sDicVersion.dictid, null, null, null, null);
            // Each matching row replaces dicVersion, so with two rows sharing dictid 5 the second
            // is returned, and with no match the result stays null.
            while (cursor.moveToNext()) {
                dicVersion = new KDicVersion();
                dicVersion.dictid = cursor.getInt(cursor.getColumnIndex("dictid"));
                dicVersion.name = cursor.getString(cursor.getColumnIndex("name"));
                dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
                dicVersion.curversion = cursor.getInt(cursor.getColumnIndex("curversion"));
                dicVersion.value = cursor.getString(cursor.getColumnIndex("value"));
                dicVersion.courttypeid = cursor.getInt(cursor.getColumnIndex("courttypeid"));
                Log.d(TAG, "findDicVersionById------------:" + dicVersion.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return dicVersion;
    }
    
  //查询指定表数据，返回最后一条
    public KDicVersion findDicVersionByTable(String tableType) {
        KDicVersion dicVersion = null;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // Every row of the table is read and mapped; with three rows, three objects are built
            // and only the third is kept and returned, while each one is logged.
            Cursor cursor = db.query(tableType, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                dicVersion = new KDicVersion();
                dicVersion.dictid = cursor.getInt(cursor.getColumnIndex("dictid"));
                dicVersion.name = cursor.getString(cursor.getColumnIndex("name"));
                dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
                dicVersion.curversion = cursor.getInt(cursor.getColumnIndex("curversion"));
                dicVersion.value = cursor.getString(cursor.getColumnIndex("value"));
                dicVersion.courttypeid = cursor.getInt(cursor.getColumnIndex("courttypeid"));
                Log.d(TAG, "findDicVersionByTable------------:" + dicVersion.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return dicVersion;
    }

    //查询指定城市的区域数据，首项为“不限”
    public List<KCityDicVersion> findCityDicVersionByCid(String cid) {
        List<KCityDicVersion> cityDicVersionList = new ArrayList<KCityDicVersion>();
        // Only did and district are set on this fixed first entry; cid, name and the other fields
        // keep the KCityDicVersion defaults.
        KCityDicVersion DicVersion = new KCityDicVersion();
        DicVersion.did = 0;
        DicVersion.district = "不限";
        // Added before the database is opened, so the list always holds at least this entry, even
        // when the query fails.
        cityDicVersionList.add(DicVersion);
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // cid is bound as a selection argument rather than concatenated; unlike
            // findCityAreaDicVersionByCid, rows with a blank district are kept.
            Cursor cursor = db.query("kCityListTable", null, "cid=?", new String[]{cid}, null, null, null);
            while (cursor.moveToNext()) {
                KCityDicVersion dicVersion = new KCityDicVersion();
                cityDicVersionList.add(dicVersion);
                dicVersion.cid = cursor.getInt(cursor.getColumnIndex("cid"));
                dicVersion.name = cursor.getString(cursor.getColumnIndex("name"));
                dicVersion.pid = cursor.getInt(cursor.getColumnIndex("pid"));
                dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
                dicVersion.isopen = cursor.getInt(cursor.getColumnIndex("isopen"));
                dicVersion.did = cursor.getInt(cursor.getColumnIndex("did"));
                dicVersion.district = cursor.getString(cursor.getColumnIndex("district"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return cityDicVersionList;
    }
    
    //查询所有运动项目数据
    public List<KDicVersion> findSportTypeList() {
        List<KDicVersion> sportTypeList = new ArrayList<KDicVersion>();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // Reads the whole sport type table with the same six fields as the other dictionary
            // readers and returns them in query order.
            Cursor cursor = db.query("kSportTypeListTable", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                KDicVersion dicVersion = new KDicVersion();
                sportTypeList.add(dicVersion);
                dicVersion.dictid = cursor.getInt(cursor.getColumnIndex("dictid"));
                dicVersion.name =cursor.getString(cursor.getColumnIndex("name"));
                dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
                dicVersion.curversion = cursor.getInt(cursor.getColumnIndex("curversion"));
                dicVersion.value = cursor.getString(cursor.getColumnIndex("value"));
                dicVersion.courttypeid = cursor.getInt(cursor.getColumnIndex("courttypeid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return sportTypeList;
    }
    //根据dictId查询运动项目数据
    public KDicVersion findSportTypeById(int dictId) {
        KDicVersion dicVersion = null;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // dictId is concatenated into the selection; when several rows share it the last one
            // read is returned, and null when none match.
            Cursor cursor = db.query("kSportTypeListTable", null, "dictid=" + dictId, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dicVersion = new KDicVersion();
                    dicVersion.dictid = cursor.getInt(cursor.getColumnIndex("dictid"));
                    dicVersion.name = cursor.getString(cursor.getColumnIndex("name"));
                    dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    dicVersion.curversion = cursor.getInt(cursor.getColumnIndex("curversion"));
                    dicVersion.value = cursor.getString(cursor.getColumnIndex("value"));
                    dicVersion.courttypeid = cursor.getInt(cursor.getColumnIndex("courttypeid"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return dicVersion;
    }
    
    //查询所有分类数据
    public List<KDicVersion> findSortList() {
        List<KDicVersion> sortList = new ArrayList<KDicVersion>();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // Unlike the other dictionary readers this one also reads tid, so kSortListTable must
            // have a tid column or the first row's read throws and an empty list comes back.
            Cursor cursor = db.query("kSortListTable", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                KDicVersion dicVersion = new KDicVersion();
                sortList.add(dicVersion);
                dicVersion.dictid = cursor.getInt(cursor.getColumnIndex("dictid"));
                dicVersion.name =cursor.getString(cursor.getColumnIndex("name"));
                dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
                dicVersion.curversion = cursor.getInt(cursor.getColumnIndex("curversion"));
                dicVersion.value = cursor.getString(cursor.getColumnIndex("value"));
                dicVersion.courttypeid = cursor.getInt(cursor.getColumnIndex("courttypeid"));
                dicVersion.tid = cursor.getInt(cursor.getColumnIndex("tid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return sortList;
    }
    
    //根据Sport_type_id查询数据库Sport_type_name的值
    public String findSportTypeNameById(String sporrTypeId) {
        // The empty string is returned when nothing matches or the read fails, so callers cannot
        // tell a missing id from an empty name; a null name column makes the result null.
        String sportTypeName="";
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            Cursor cursor = db.query("kSportTypeListTable", null, "dictid=?", new String[]{sporrTypeId}, null, null, null);
            // With several matching rows the name of the last one wins.
            while (cursor.moveToNext()) {
            	sportTypeName = cursor.getString(cursor.getColumnIndex("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return sportTypeName;
    }
    
  //根据dictId查询指定表中name的值
    public String findNameByID(String dictId,String table) {
        String sportTypeName="";
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // Same lookup as findSportTypeNameById but against the given table, which must have
            // dictid and name columns.
            Cursor cursor = db.query(table, null, "dictid=?", new String[]{dictId}, null, null, null);
            while (cursor.moveToNext()) {
            	sportTypeName = cursor.getString(cursor.getColumnIndex("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return sportTypeName;
    }
    
    //根据城市名称查询城市信息
    public KCityDicVersion findCityDicVersionByName(String cityName) {
        KCityDicVersion dicVersion = null;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // Matches the city name exactly; because a city can have several district rows, the
            // last row's did and district are returned, and null when no row matches.
            Cursor cursor = db.query("kCityListTable", null, "name=?", new String[]{cityName}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dicVersion = new KCityDicVersion();
                    // Only cid, name, sort, did and district are read; pid and isopen keep their
                    // defaults.
                    dicVersion.cid = cursor.getInt(cursor.getColumnIndex("cid"));
                    dicVersion.name = cursor.getString(cursor.getColumnIndex("name"));
                    dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    dicVersion.did = cursor.getInt(cursor.getColumnIndex("did"));
                    dicVersion.district = cursor.getString(cursor.getColumnIndex("district"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return dicVersion;
    }
    
    //根据城市id查询城市信息
    public KCityDicVersion findCityByCID(String citycid) {
        KCityDicVersion dicVersion = null;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // Same row mapping as findCityDicVersionByName but matched by cid, so with several
            // district rows per cid the last one read is returned.
            Cursor cursor = db.query("kCityListTable", null, "cid=?", new String[]{citycid}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dicVersion = new KCityDicVersion();
                    dicVersion.cid = cursor.getInt(cursor.getColumnIndex("cid"));
                    dicVersion.name = cursor.getString(cursor.getColumnIndex("name"));
                    dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    dicVersion.did = cursor.getInt(cursor.getColumnIndex("did"));
                    dicVersion.district = cursor.getString(cursor.getColumnIndex("district"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return dicVersion;
    }
    
    //查询指定城市的所有区域数据
    public List<KCityDicVersion> findCityAreaDicVersionByCid(String cid) {
        List<KCityDicVersion> cityDicVersionList = new ArrayList<KCityDicVersion>();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            Cursor cursor = db.query("kCityListTable", null, "cid=?", new String[]{cid}, null, null, null);
            while (cursor.moveToNext()) {
                KCityDicVersion dicVersion = new KCityDicVersion();
                dicVersion.cid = cursor.getInt(cursor.getColumnIndex("cid"));
                dicVersion.name = cursor.getString(cursor.getColumnIndex("name"));
                dicVersion.pid = cursor.getInt(cursor.getColumnIndex("pid"));
                dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
                dicVersion.isopen = cursor.getInt(cursor.getColumnIndex("isopen"));
                dicVersion.did = cursor.getInt(cursor.getColumnIndex("did"));
                dicVersion.district = cursor.getString(cursor.getColumnIndex("district"));
                // Keeps a row only when district is non-null, not blank after trimming, and not
                // the text NULL in any letter case; e.g. " " and "null" are dropped, while " NULL
                // " with spaces is kept because that comparison does not trim.
                if (dicVersion.district != null && !"".equalsIgnoreCase(dicVersion.district.trim())&&!"NULL".equalsIgnoreCase(dicVersion.district)) {
                    cityDicVersionList.add(dicVersion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return cityDicVersionList;
    }
    //查询所有城市信息 去掉重复数据
    public List<KCityDicVersion> findAllDistinctCityDicVersion() {
    	 List<KCityDicVersion> cityDicVersionList = new ArrayList<KCityDicVersion>();
    	 SQLiteDatabase db = null;
         try {
             db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);//distinct指定去除重复字段（用法与SQL相同）
             // The single column string is placed after SELECT as written, giving SELECT distinct
             // name, cid, so duplicates are removed on the name and cid pair: a city with five
             // district rows yields one entry, while one name under two cids yields two.
             Cursor cursor = db.query("kCityListTable", new String[]{"distinct name, cid"}, null, null, null, null, null);
             while (cursor.moveToNext()) {
            	 KCityDicVersion dicVersion = new KCityDicVersion();
                 // Only cid and name exist in this result, so the other KCityDicVersion fields
                 // keep their defaults.
                 dicVersion.cid = cursor.getInt(cursor.getColumnIndex("cid"));
                 dicVersion.name = cursor.getString(cursor.getColumnIndex("name"));
                 cityDicVersionList.add(dicVersion);
             }
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             if (db != null && db.isOpen()) {
                 db.close();
             }
         }
         return cityDicVersionList;
	}
    
  //查询所有价格区间数据
    public List<KDicVersion> findAllkYumaoPriceRangeDicVersion() {
        List<KDicVersion> kYumaoPriceRangeList = new ArrayList<KDicVersion>();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            Cursor cursor = db.query("kYumaoPriceRangeTable", null, null, null, null, null, null);
            // Only dictid, name, sort and value are read; curversion and courttypeid keep their
            // defaults.
            while (cursor.moveToNext()) {
            	KDicVersion dicVersion = new KDicVersion();
            	dicVersion.dictid = cursor.getInt(cursor.getColumnIndex("dictid"));
            	dicVersion.name = cursor.getString(cursor.getColumnIndex("name"));
            	dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
            	dicVersion.value = cursor.getString(cursor.getColumnIndex("value"));
            	// Added after all fields are set, so a row whose column read throws is left out of
            	// the list.
            	kYumaoPriceRangeList.add(dicVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return kYumaoPriceRangeList;

    }
    
    /**
     * 获取活动类型对象
     */
    public KDicVersion findEventTypeById(int dictid){
    	// Delegates to findDicItemById with the event type table, so a missing dictid gives null.
    	return findDicItemById("kEventTypeTable", dictid);
    }
    
    
    /**
     * 获取字典数据
     */
    public KDicVersion findDicItemById(String tableName, int dictid){
    	KDicVersion dicVersion = null;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + "localdatabase.db", null);
            // The integer is concatenated into the selection; the last matching row is returned
            // and null when there is none or the table lacks the expected columns.
            Cursor cursor = db.query(tableName, null, "dictid=" + dictid, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    dicVersion = new KDicVersion();
                    dicVersion.dictid = cursor.getInt(cursor.getColumnIndex("dictid"));
                    dicVersion.name = cursor.getString(cursor.getColumnIndex("name"));
                    dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    dicVersion.curversion = cursor.getInt(cursor.getColumnIndex("curversion"));
                    dicVersion.value = cursor.getString(cursor.getColumnIndex("value"));
                    dicVersion.courttypeid = cursor.getInt(cursor.getColumnIndex("courttypeid"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return dicVersion;
    }
    
    /**
     * 获取活动类型
     */
    public List<KDicVersion> findEventTypes(){
    	// Reuses getLocalDicVersionByTable, so the whole event type table is returned in query
    	// order and each row is written to the debug log.
    	return getLocalDicVersionByTable("kEventTypeTable");
    }
}
