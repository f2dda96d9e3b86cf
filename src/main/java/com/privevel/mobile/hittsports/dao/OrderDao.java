package com.privevel.mobile.hittsports.dao;

/**
 * DAO slot of OrderActivity. The screen declares a field of this type but makes no call on it:
 * the stadium list comes from the server every time.
 */
public class OrderDao {
}
