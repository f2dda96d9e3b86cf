-- Local dictionary database of the app (localdatabase.db), built by utils.DBManager.openDatabase().
-- One statement per ";" at a line end. Dictionary versions start at 1; DicVersionLogic replaces
-- a table's rows when the server reports a newer version.
CREATE TABLE IF NOT EXISTS kDicVersionListTable (tid INTEGER PRIMARY KEY AUTOINCREMENT, dictid INTEGER, name TEXT, sort INTEGER, curversion INTEGER, value TEXT, courttypeid INTEGER);
CREATE TABLE IF NOT EXISTS kSportTypeListTable (tid INTEGER PRIMARY KEY AUTOINCREMENT, dictid INTEGER, name TEXT, sort INTEGER, curversion INTEGER, value TEXT, courttypeid INTEGER);
CREATE TABLE IF NOT EXISTS kSortListTable (tid INTEGER PRIMARY KEY AUTOINCREMENT, dictid INTEGER, name TEXT, sort INTEGER, curversion INTEGER, value TEXT, courttypeid INTEGER);
CREATE TABLE IF NOT EXISTS kEventTypeTable (tid INTEGER PRIMARY KEY AUTOINCREMENT, dictid INTEGER, name TEXT, sort INTEGER, curversion INTEGER, value TEXT, courttypeid INTEGER);
CREATE TABLE IF NOT EXISTS kYumaoPriceRangeTable (tid INTEGER PRIMARY KEY AUTOINCREMENT, dictid INTEGER, name TEXT, sort INTEGER, curversion INTEGER, value TEXT, courttypeid INTEGER);
CREATE TABLE IF NOT EXISTS kCityListTable (tid INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER, name TEXT, pid INTEGER, sort INTEGER, isopen INTEGER, did INTEGER, district TEXT);
CREATE TABLE IF NOT EXISTS staduimMsg (id INTEGER PRIMARY KEY AUTOINCREMENT, statestr TEXT, clsname TEXT, stadiummsgid INTEGER, msgversionno INTEGER, title TEXT, content TEXT, createtime TEXT, stadiumid INTEGER, clsid INTEGER, bsnsid INTEGER, state INTEGER, ishandled INTEGER);

-- Dictionary versions: value names the local table of each dictionary.
INSERT INTO kDicVersionListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (1, '城市', 1, 1, 'kCityListTable', 0);
INSERT INTO kDicVersionListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (2, '运动类型', 2, 1, 'kSportTypeListTable', 0);
INSERT INTO kDicVersionListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (3, '排序', 3, 1, 'kSortListTable', 0);
INSERT INTO kDicVersionListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (4, '活动类型', 4, 1, 'kEventTypeTable', 0);
INSERT INTO kDicVersionListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (5, '价格区间', 5, 1, 'kYumaoPriceRangeTable', 0);

-- Sport (court) types: dictid is the courttypeid the server uses; value is an icon URL (none bundled).
INSERT INTO kSportTypeListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (1, '羽毛球', 1, 1, '', 1);
INSERT INTO kSportTypeListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (2, '网球', 2, 1, '', 2);
INSERT INTO kSportTypeListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (3, '篮球', 3, 1, '', 3);
INSERT INTO kSportTypeListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (4, '乒乓球', 4, 1, '', 4);
INSERT INTO kSportTypeListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (5, '足球', 5, 1, '', 5);
INSERT INTO kSportTypeListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (16, '游泳', 6, 1, '', 16);
INSERT INTO kSportTypeListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (17, '健身', 7, 1, '', 17);

-- Sort options of the stadium list: dictid is the orderby value sent to GetStadiumList.
INSERT INTO kSortListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (2, '默认排序', 1, 1, '', 0);
INSERT INTO kSortListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (1, '距离最近', 2, 1, '', 0);
INSERT INTO kSortListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (3, '价格最低', 3, 1, '', 0);
INSERT INTO kSortListTable (dictid, name, sort, curversion, value, courttypeid) VALUES (4, '评分最高', 4, 1, '', 0);

-- Price ranges: value is "from-to" in yuan.
INSERT INTO kYumaoPriceRangeTable (dictid, name, sort, curversion, value, courttypeid) VALUES (1, '不限', 1, 1, '0-99999', 1);
INSERT INTO kYumaoPriceRangeTable (dictid, name, sort, curversion, value, courttypeid) VALUES (2, '50元以下', 2, 1, '0-50', 1);
INSERT INTO kYumaoPriceRangeTable (dictid, name, sort, curversion, value, courttypeid) VALUES (3, '50-100元', 3, 1, '50-100', 1);
INSERT INTO kYumaoPriceRangeTable (dictid, name, sort, curversion, value, courttypeid) VALUES (4, '100元以上', 4, 1, '100-99999', 1);

-- Cities, one row per district (did is the district id sent as did=).
INSERT INTO kCityListTable (cid, name, pid, sort, isopen, did, district) VALUES (1, '北京市', 0, 1, 1, 101, '东城区');
INSERT INTO kCityListTable (cid, name, pid, sort, isopen, did, district) VALUES (1, '北京市', 0, 1, 1, 102, '西城区');
INSERT INTO kCityListTable (cid, name, pid, sort, isopen, did, district) VALUES (1, '北京市', 0, 1, 1, 103, '朝阳区');
INSERT INTO kCityListTable (cid, name, pid, sort, isopen, did, district) VALUES (1, '北京市', 0, 1, 1, 104, '海淀区');
INSERT INTO kCityListTable (cid, name, pid, sort, isopen, did, district) VALUES (1, '北京市', 0, 1, 1, 105, '丰台区');
INSERT INTO kCityListTable (cid, name, pid, sort, isopen, did, district) VALUES (1, '北京市', 0, 1, 1, 106, '石景山区');
INSERT INTO kCityListTable (cid, name, pid, sort, isopen, did, district) VALUES (2, '上海市', 0, 2, 1, 201, '黄浦区');
INSERT INTO kCityListTable (cid, name, pid, sort, isopen, did, district) VALUES (2, '上海市', 0, 2, 1, 202, '徐汇区');
INSERT INTO kCityListTable (cid, name, pid, sort, isopen, did, district) VALUES (2, '上海市', 0, 2, 1, 203, '浦东新区');
INSERT INTO kCityListTable (cid, name, pid, sort, isopen, did, district) VALUES (3, '广州市', 0, 3, 1, 301, '天河区');
INSERT INTO kCityListTable (cid, name, pid, sort, isopen, did, district) VALUES (3, '广州市', 0, 3, 1, 302, '越秀区');
